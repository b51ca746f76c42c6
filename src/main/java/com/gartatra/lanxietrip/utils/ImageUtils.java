package com.gartatra.lanxietrip.utils;

import android.graphics.Bitmap;

public class ImageUtils {

    /**
     * Scales the bitmap down to fit within maxWidth x maxHeight, keeping its proportions.
     */
    public static Bitmap compressImageBySize(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
