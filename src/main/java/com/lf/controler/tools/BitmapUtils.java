/*
 * Writes a bitmap as a JPEG file at quality 100 and reports success as a boolean.
 */
package com.lf.controler.tools;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /** 以 JPEG 保存到 filePath（父目录由调用方创建），成功返回 true */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            // The stream is closed in finally on both paths. A failure to open the file, such as a
            // missing parent directory, returns false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
