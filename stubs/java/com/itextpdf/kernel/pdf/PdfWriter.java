// Stand-in for iText 7's com.itextpdf.kernel.pdf.PdfWriter: the output file, which the stand-in
// layout Document hands to an OpenPDF writer.
package com.itextpdf.kernel.pdf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

public class PdfWriter extends FilterOutputStream {

    public PdfWriter(File file) throws FileNotFoundException {
        super(new FileOutputStream(file));
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }
}
