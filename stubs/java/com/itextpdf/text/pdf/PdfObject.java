// Stand-in for iText 5's com.itextpdf.text.pdf.PdfObject: wraps an OpenPDF object.
package com.itextpdf.text.pdf;

public class PdfObject {

    final com.lowagie.text.pdf.PdfObject obj;

    PdfObject(com.lowagie.text.pdf.PdfObject obj) {
        this.obj = obj;
    }

    static PdfObject wrap(com.lowagie.text.pdf.PdfObject obj) {
        if (obj == null)
            return null;
        if (obj instanceof com.lowagie.text.pdf.PRStream)
            return new PRStream((com.lowagie.text.pdf.PRStream) obj);
        // Names come back as plain PdfObject here, not as PdfName as in iText.
        return new PdfObject(obj);
    }

    public boolean isStream() {
        return obj.isStream();
    }

    public int type() {
        return obj.type();
    }

    @Override
    public String toString() {
        return obj.toString();
    }
}
