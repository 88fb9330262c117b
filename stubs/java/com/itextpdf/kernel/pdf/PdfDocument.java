// Stand-in for iText 7's com.itextpdf.kernel.pdf.PdfDocument: keeps the writer and the page size
// for the stand-in layout Document.
package com.itextpdf.kernel.pdf;

import com.itextpdf.kernel.geom.PageSize;

public class PdfDocument {

    private final PdfWriter writer;
    private PageSize pageSize = PageSize.A4;

    public PdfDocument(PdfWriter writer) {
        this.writer = writer;
    }

    public void setDefaultPageSize(PageSize pageSize) {
        this.pageSize = pageSize;
    }

    public PageSize getDefaultPageSize() {
        return pageSize;
    }

    public PdfWriter getWriter() {
        return writer;
    }
}
