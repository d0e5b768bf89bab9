/*
 * Turns TIS-620 bytes into a String by building UTF-16BE pairs: bytes 0xA1 to 0xFB map to U+0E01
 * to U+0E5B, and every other byte becomes the low byte of its pair.
 */
package com.branofen.production.Utils;

import java.nio.charset.StandardCharsets;

public class ConvertCharset {

    public static String TIS620ToUnicode(byte[] data) {
        byte[] bytes = new byte[data.length * 2];
        for (int i = 0, j = 0; i < data.length; ++i, j += 2) {
            if (data[i] > (byte) 0xa0 && data[i] < (byte) 0xfc) {
                bytes[j] = 0x0e;
                bytes[j + 1] = (byte) (data[i] - (byte) 0xa0);
            } else {
                bytes[j] = 0;
                bytes[j + 1] = data[i];
            }
        }
        return new String(bytes, StandardCharsets.UTF_16BE);
    }
}
