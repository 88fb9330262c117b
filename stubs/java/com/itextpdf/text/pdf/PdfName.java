// Stand-in for iText 5's com.itextpdf.text.pdf.PdfName: the names the image pass uses, from OpenPDF.
package com.itextpdf.text.pdf;

public class PdfName extends PdfObject {

    public static final PdfName SUBTYPE = new PdfName(com.lowagie.text.pdf.PdfName.SUBTYPE);
    public static final PdfName IMAGE = new PdfName(com.lowagie.text.pdf.PdfName.IMAGE);
    public static final PdfName FILTER = new PdfName(com.lowagie.text.pdf.PdfName.FILTER);
    public static final PdfName DCTDECODE = new PdfName(com.lowagie.text.pdf.PdfName.DCTDECODE);

    private PdfName(com.lowagie.text.pdf.PdfName name) {
        super(name);
    }
}
