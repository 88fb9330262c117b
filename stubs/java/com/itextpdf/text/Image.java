// Stand-in for iText 5's com.itextpdf.text.Image: wraps an OpenPDF image.
package com.itextpdf.text;

import java.io.IOException;

/**
 * Unlike iText 5's Image, which is itself a Rectangle, this stub only wraps an OpenPDF image and
 * offers these few methods.
 */
public class Image {

    final com.lowagie.text.Image img;

    private Image(com.lowagie.text.Image img) {
        this.img = img;
    }

    public static Image getInstance(String filename) throws BadElementException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(filename));
        } catch (com.lowagie.text.BadElementException e) {
            throw new BadElementException(e.getMessage());
        }
    }

    public float getWidth() {
        return img.getWidth();
    }

    public float getHeight() {
        return img.getHeight();
    }

    public void scaleToFit(float fitWidth, float fitHeight) {
        img.scaleToFit(fitWidth, fitHeight);
    }

    public void setAlignment(int alignment) {
        img.setAlignment(alignment);
    }

    public void setRotationDegrees(float deg) {
        img.setRotationDegrees(deg);
    }
}
