// Stand-in for iText 7's com.itextpdf.io.image.ImageData: holds an OpenPDF image.
package com.itextpdf.io.image;

public class ImageData {

    private final com.lowagie.text.Image image;

    ImageData(com.lowagie.text.Image image) {
        this.image = image;
    }

    /** The OpenPDF image (used by the stand-in layout Image). */
    public com.lowagie.text.Image getOpenPdfImage() {
        return image;
    }
}
