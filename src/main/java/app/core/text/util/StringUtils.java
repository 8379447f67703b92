/*
 * Two small static text helpers.
 */
package app.core.text.util;

/**
 * String helpers for PdfTask's file name.
 */
public class StringUtils
{

    /**
     * A builder that starts with the given text.
     */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * The name with the extension appended, unless it already ends with it.
     */
    public static String ensureExtension(String name, String extension) {
        // The test is case-sensitive: ("a", ".pdf") gives "a.pdf", "a.pdf" stays as it is, and
        // "a.PDF" becomes "a.PDF.pdf".
        return name.endsWith(extension) ? name : name + extension;
    }
}
