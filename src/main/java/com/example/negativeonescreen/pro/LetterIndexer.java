package com.example.negativeonescreen.pro;

import java.io.UnsupportedEncodingException;

/**
 * Finds the letter a label is listed under: its first Latin letter, or the pinyin initial of its
 * first Chinese character. Returns 'a' to 'z', or 'a' + 26 for anything else ('#').
 */
public final class LetterIndexer {
    /**
     * First GB2312 code of each pinyin initial in LETTERS. The common characters (level 1, up to
     * END) are ordered by pinyin, so a code falls under the last start at or below it.
     */
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
            0xCEF4, 0xD1B9, 0xD4D1};
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    private static final int END = 0xD7FA;
    private static final char OTHER = 'a' + 26;

    public char indexOf(String label) {
        if (label == null || label.trim().isEmpty()) {
            return OTHER;
        }
        char c = label.trim().charAt(0);
        if (c >= 'A' && c <= 'Z') {
            return (char) (c - 'A' + 'a');
        }
        if (c >= 'a' && c <= 'z') {
            return c;
        }
        if (c < 128) {
            return OTHER;
        }
        try {
            byte[] bytes = String.valueOf(c).getBytes("GBK");
            if (bytes.length == 2) {
                int code = (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
                if (code >= STARTS[0] && code < END) {
                    int i = STARTS.length - 1;
                    while (STARTS[i] > code) {
                        i--;
                    }
                    return LETTERS.charAt(i);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return OTHER;
    }
}
