// Stand-in for iText 5's com.itextpdf.text.pdf.parser.PdfImageObject, read through OpenPDF: an
// image stored with the one filter /DCTDecode gives its JPEG file; others give the decoded data.
package com.itextpdf.text.pdf.parser;

import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;

import java.io.IOException;

public class PdfImageObject {

    private final byte[] bytes;

    public PdfImageObject(PRStream stream) throws IOException {
        PdfObject filter = stream.get(PdfName.FILTER);
        if (filter != null && filter.toString().equals(PdfName.DCTDECODE.toString()))
            bytes = PdfReader.getStreamBytesRaw(stream);
        else
            bytes = PdfReader.getStreamBytes(stream);
    }

    public byte[] getImageAsBytes() {
        return bytes;
    }
}
