// Stand-in for iText 5's com.itextpdf.text.Document: an OpenPDF document (A4, 36 pt margins) that
// also takes the stand-in Image.
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {

    public boolean add(Image image) throws DocumentException {
        try {
            return super.add(image.img);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e.getMessage());
        }
    }
}
