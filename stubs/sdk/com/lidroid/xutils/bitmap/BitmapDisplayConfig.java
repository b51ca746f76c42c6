// Stand-in for xUtils 2's BitmapDisplayConfig: the size limit that a loaded bitmap was decoded to.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {

    private final int bitmapMaxSize;

    public BitmapDisplayConfig(int bitmapMaxSize) {
        this.bitmapMaxSize = bitmapMaxSize;
    }

    /** The longest side, in pixels, that a bitmap is decoded to at most. */
    public int getBitmapMaxSize() {
        return bitmapMaxSize;
    }
}
