// Stand-in for iText 5's com.itextpdf.text.pdf.PRStream: wraps a stream of an OpenPDF reader.
package com.itextpdf.text.pdf;

/**
 * Unlike iText 5's PRStream, which is a full PdfDictionary, this stub offers only get, put and
 * setData.
 */
public class PRStream extends PdfObject {

    public static final int BEST_COMPRESSION = com.lowagie.text.pdf.PdfStream.BEST_COMPRESSION;

    PRStream(com.lowagie.text.pdf.PRStream stream) {
        super(stream);
    }

    com.lowagie.text.pdf.PRStream stream() {
        return (com.lowagie.text.pdf.PRStream) obj;
    }

    public PdfObject get(PdfName key) {
        return wrap(stream().get((com.lowagie.text.pdf.PdfName) key.obj));
    }

    public void put(PdfName key, PdfObject value) {
        stream().put((com.lowagie.text.pdf.PdfName) key.obj, value.obj);
    }

    public void setData(byte[] data, boolean compress, int compressionLevel) {
        stream().setData(data, compress, compressionLevel);
    }
}
