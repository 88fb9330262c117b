// Stand-in for iText 7's com.itextpdf.kernel.geom.PageSize: OpenPDF's A4 rectangle.
package com.itextpdf.kernel.geom;

public class PageSize extends com.lowagie.text.Rectangle {

    public static final PageSize A4 = new PageSize(com.lowagie.text.PageSize.A4);

    private PageSize(com.lowagie.text.Rectangle rect) {
        super(rect);
    }
}
