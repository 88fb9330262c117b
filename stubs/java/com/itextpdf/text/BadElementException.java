// Stand-in for iText 5's com.itextpdf.text.BadElementException.
package com.itextpdf.text;

public class BadElementException extends DocumentException {

    public BadElementException(String message) {
        super(message);
    }
}
