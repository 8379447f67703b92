/*
 * Builds a lookup table once, at class load, for the WinAnsi codes 127 to 255.
 */
package app.pdf.core;

/**
 * The Class GlyphTable.
 */
public class GlyphTable
{

    /**
     * The characters of the WinAnsi codes from 127 up, by position: entry i is the character of
     * code 127 + i. Unused codes show the bullet.
     */
    public static final int characters[] = new int[129];

    static {
        int[] upper = {
            0x2022, 0x20AC, 0x2022, 0x201A, 0x0192, 0x201E, 0x2026, 0x2020, 0x2021, 0x02C6, 0x2030,
            0x0160, 0x2039, 0x0152, 0x2022, 0x017D, 0x2022, 0x2022, 0x2018, 0x2019, 0x201C, 0x201D,
            0x2022, 0x2013, 0x2014, 0x02DC, 0x2122, 0x0161, 0x203A, 0x0153, 0x2022, 0x017E, 0x0178,
        };
        // The 33 listed entries cover codes 127 to 159. The loop then fills indexes 33 to 128, so
        // code 200, at index 73, maps to 200.
        System.arraycopy(upper, 0, characters, 0, upper.length);
        // From 160 on the codes are the Latin-1 characters themselves.
        for (int i = upper.length; i < characters.length; i++) {
            characters[i] = 127 + i;
        }
    }
}
