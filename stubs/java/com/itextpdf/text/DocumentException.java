// Stand-in for iText 5's com.itextpdf.text.DocumentException (the work is done by OpenPDF).
package com.itextpdf.text;

public class DocumentException extends Exception {

    public DocumentException(String message) {
        super(message);
    }
}
