// Stand-in for iText 5's com.itextpdf.text.pdf.PdfWriter: attaches an OpenPDF writer.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.OutputStream;

public class PdfWriter {

    private PdfWriter() {
    }

    public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
        try {
            com.lowagie.text.pdf.PdfWriter.getInstance(document, os);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e.getMessage());
        }
        // Returns an empty object; iText returns the attached writer.
        return new PdfWriter();
    }
}
