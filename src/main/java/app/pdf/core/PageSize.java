package app.pdf.core;

/**
 * The Class PageSize.
 */
public class PageSize
{
    

    /** The Constant PORTRAIT. */
    public static final float PORTRAIT[]  = {595, 842,};
    
    /** The Constant LANDSCAPE. */
    public static final float LANDSCAPE[] = {842, 595,};
   
   
}
