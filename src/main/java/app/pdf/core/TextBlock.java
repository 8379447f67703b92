package app.pdf.core;

/**
 * The Class TextBlock.
 */
public class TextBlock
{
    /** The text. */
    public String text;
    
    /** The x. */
    public float  x;
    
    /** The y. */
    public float  y;
    
    /** The width. */
    public float  width;
    
    /** The height. */
    public float  height;
    
    /** The type. */
    public int    type;
    
    /** The font name. */
    public String fontName;
}
