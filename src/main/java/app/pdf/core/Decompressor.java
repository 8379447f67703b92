package app.pdf.core;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The Class Decompressor.
 */
public class Decompressor extends Inflater
{
    
    /** The byte arr stream. */
    public ByteArrayOutputStream byteArrStream = null;

    /**
     * Instantiates a new decompressor.
     *
     * @param data
     *            the data
     * @throws DataFormatException
     *             the data format exception
     */
    public Decompressor(byte[] data) throws DataFormatException {
        // The input must be one complete zlib stream; malformed or cut-short data throws
        // DataFormatException out of the constructor.
        super.setInput(data);
        // The stream starts at the compressed size and grows as inflated chunks arrive.
        byteArrStream = new ByteArrayOutputStream(data.length);
        byte[] buf = new byte[2048];
        while (!super.finished()) {
            int nbytes = super.inflate(buf);
            if (nbytes == 0 && (super.needsInput() || super.needsDictionary())) {
                throw new DataFormatException("Incomplete compressed data");
            }
            byteArrStream.write(buf, 0, nbytes);
        }
    }
}
