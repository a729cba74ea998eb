/*
 * Reads a whole input stream into one UTF-8 string.
 */
package com.lf.controler.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtil {

    /** 把流读完，按 UTF-8 转成字符串 */
    public static String from(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        // Decoding once, after all bytes are read, keeps intact any multi-byte character that
        // straddles two 4096-byte reads.
        return out.toString("UTF-8");
    }
}
