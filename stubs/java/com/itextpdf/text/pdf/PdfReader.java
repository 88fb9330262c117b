// Stand-in for iText 5's com.itextpdf.text.pdf.PdfReader: reads the whole file with OpenPDF.
package com.itextpdf.text.pdf;

import java.io.IOException;

/**
 * Only these few reader methods exist in this stub; iText 5's PdfReader offers many more, such as
 * page access.
 */
public class PdfReader {

    final com.lowagie.text.pdf.PdfReader reader;

    public PdfReader(String filename) throws IOException {
        reader = new com.lowagie.text.pdf.PdfReader(filename);
    }

    public int getXrefSize() {
        return reader.getXrefSize();
    }

    public PdfObject getPdfObject(int idx) {
        return PdfObject.wrap(reader.getPdfObject(idx));
    }

    public static byte[] getStreamBytes(PRStream stream) throws IOException {
        return com.lowagie.text.pdf.PdfReader.getStreamBytes(stream.stream());
    }

    public static byte[] getStreamBytesRaw(PRStream stream) throws IOException {
        return com.lowagie.text.pdf.PdfReader.getStreamBytesRaw(stream.stream());
    }

    public void close() {
        reader.close();
    }
}
