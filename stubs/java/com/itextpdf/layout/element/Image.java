// Stand-in for iText 7's com.itextpdf.layout.element.Image: an OpenPDF image, turned by an angle
// in radians (counter-clockwise).
package com.itextpdf.layout.element;

import com.itextpdf.io.image.ImageData;

public class Image {

    private final com.lowagie.text.Image image;

    public Image(ImageData data) {
        image = data.getOpenPdfImage();
    }

    public float getImageWidth() {
        return image.getPlainWidth();
    }

    public float getImageHeight() {
        return image.getPlainHeight();
    }

    public Image setRotationAngle(double radians) {
        image.setRotation((float) radians);
        return this;
    }

    /** The OpenPDF image (used by the stand-in layout Document). */
    public com.lowagie.text.Image getOpenPdfImage() {
        return image;
    }
}
