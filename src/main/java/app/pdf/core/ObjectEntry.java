package app.pdf.core;

/**
 * The Class ObjectEntry.
 */
public class ObjectEntry
{
    /** The data length. */
    public long dataLength;
    
    /** The header length. */
    public long headerLength;
    
    /** The data. */
    public byte data[];
    
    /** The header. */
    public byte header[];

}
