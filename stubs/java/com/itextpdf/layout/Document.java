// Stand-in for iText 7's com.itextpdf.layout.Document: lays the images out one after another with
// OpenPDF on pages of the PdfDocument's size, each shrunk to the page area when larger.
package com.itextpdf.layout;

import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.layout.element.Image;

public class Document {

    private final PdfDocument pdf;
    private float top = 36, right = 36, bottom = 36, left = 36;
    private com.lowagie.text.Document doc;
    private com.lowagie.text.pdf.PdfWriter writer;

    public Document(PdfDocument pdf) {
        this.pdf = pdf;
    }

    public void setMargins(float top, float right, float bottom, float left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    private void open() {
        if (doc != null)
            return;
        doc = new com.lowagie.text.Document(pdf.getDefaultPageSize(), left, right, top, bottom);
        writer = com.lowagie.text.pdf.PdfWriter.getInstance(doc, pdf.getWriter());
        doc.open();
    }

    public Document add(Image image) {
        open();
        com.lowagie.text.Image img = image.getOpenPdfImage();
        float width = doc.getPageSize().getWidth() - left - right;
        float height = doc.getPageSize().getHeight() - top - bottom;
        if (img.getScaledWidth() > width || img.getScaledHeight() > height)
            img.scaleToFit(width, height);
        doc.add(img);
        return this;
    }

    public void close() {
        open();
        // as in iText, a document with nothing added has no pages, and closing it throws
        doc.close();
    }
}
