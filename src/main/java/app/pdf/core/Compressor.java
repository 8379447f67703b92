package app.pdf.core;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * The Class Compressor.
 */
public class Compressor extends Deflater
{
    
    /** The byte arr stream. */
    public ByteArrayOutputStream byteArrStream = null;

    /**
     * Instantiates a new compressor.
     *
     * @param data
     *            the data
     */
    public Compressor(byte[] data) {
        // finish() marks the input as complete; without it finished() never turns true and the
        // loop below would not end.
        super.setInput(data);
        super.finish();
        byteArrStream = new ByteArrayOutputStream(data.length);
        // Output is drained in 2048-byte chunks into a stream presized to the input length.
        byte[] buf = new byte[2048];
        while (!super.finished()) {
            int nbytes = super.deflate(buf);
            byteArrStream.write(buf, 0, nbytes);
        }
    }

    /**
     * Gets the compressed.
     *
     * @return the compressed
     */
    public byte[] getCompressed() {
        return byteArrStream.toByteArray();
    }
}
