// Stand-in for bither's libjpeg NativeUtil: the same compression done with Android's own JPEG encoder.
package net.bither.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

    /**
     * Writes the bitmap to filePath as a JPEG: scaled down so that its longer side is at most
     * maxSide pixels, at the highest quality (from 90 down to 10, in steps of 10) whose file is
     * no larger than maxBytes.
     */
    public static void compressBitmap(Bitmap bitmap, String filePath, int maxBytes, int maxSide) throws IOException {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap scaled = bitmap;
        if (longer > maxSide) {
            float scale = (float) maxSide / longer;
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (scaled != bitmap) {
            scaled.recycle();
        }
        FileOutputStream file = new FileOutputStream(filePath);
        try {
            out.writeTo(file);
        } finally {
            file.close();
        }
    }
}
