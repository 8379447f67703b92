package app.pdf.core;

/**
 * The Class FontSpec.
 */
public class FontSpec
{
    
    /** The name. */
    public String name;
    
    /** The size. */
    public int    size;
    
    /** The scale. */
    public float  scale;

}
