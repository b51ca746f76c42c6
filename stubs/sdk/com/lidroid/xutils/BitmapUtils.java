// Stand-in for xUtils 2's BitmapUtils: loads an image URL or file into a bitmap on a worker thread, with memory and disk caches.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BitmapUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final File diskCacheDir;
    private final long diskCacheSize;
    private final LruCache<String, Bitmap> memoryCache;
    private final BitmapDisplayConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The uri that each view waits for, so a late load does not overwrite a newer one. */
    private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    public BitmapUtils(Context context) {
        this(context, null);
    }

    public BitmapUtils(Context context, String diskCachePath) {
        this(context, diskCachePath, (int) (Runtime.getRuntime().maxMemory() / 8));
    }

    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
        this(context, diskCachePath, memoryCacheSize, 50 * 1024 * 1024);
    }

    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
        diskCacheDir = diskCachePath == null || diskCachePath.length() == 0
                ? new File(context.getCacheDir(), "xBitmapCache") : new File(diskCachePath);
        this.diskCacheSize = diskCacheSize;
        memoryCache = new LruCache<String, Bitmap>(Math.max(1, memoryCacheSize)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        config = new BitmapDisplayConfig(context.getResources().getDisplayMetrics().widthPixels);
    }

    public <T extends ImageView> void display(T container, String uri) {
        display(container, uri, null);
    }

    /** Without a callback the bitmap is set on the container; with one, the callback gets it. */
    public <T extends ImageView> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        pending.put(container, uri);
        Bitmap cached = uri == null ? null : memoryCache.get(uri);
        if (cached != null) {
            done(container, uri, cached, BitmapLoadFrom.MEMORY_CACHE, callBack);
            return;
        }
        // Unlike xUtils, this stub calls no onPreLoad or onLoadStarted before loading, so a
        // callback only hears the result.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
                Bitmap bitmap = null;
                try {
                    File file = localFile(uri);
                    if (file == null) {
                        file = cacheFile(uri);
                        if (!file.exists()) {
                            from = BitmapLoadFrom.URI;
                            fetch(uri, file);
                        }
                    }
                    bitmap = decode(file);
                } catch (IOException | RuntimeException e) {
                    bitmap = null;
                }
                if (bitmap != null) {
                    memoryCache.put(uri, bitmap);
                }
                final Bitmap result = bitmap;
                final BitmapLoadFrom source = from;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        done(container, uri, result, source, callBack);
                    }
                });
            }
        });
    }

    private <T extends ImageView> void done(T container, String uri, Bitmap bitmap, BitmapLoadFrom from,
                                            BitmapLoadCallBack<T> callBack) {
        if (uri != pending.get(container)) {
            return;
        }
        pending.remove(container);
        // Without a callback, a failed load leaves the view as it was in this stub, where xUtils
        // shows the config's loading and load-failed drawables.
        if (callBack == null) {
            if (bitmap != null) {
                container.setImageBitmap(bitmap);
            }
        } else if (bitmap != null) {
            callBack.onLoadCompleted(container, uri, bitmap, config, from);
        } else {
            // Passes null as the drawable, where xUtils passes the config's load-failed drawable.
            callBack.onLoadFailed(container, uri, null);
        }
    }

    /** A local path or file: uri, else null. */
    private static File localFile(String uri) {
        if (uri.startsWith("file://")) {
            return new File(uri.substring("file://".length()));
        }
        return uri.startsWith("/") ? new File(uri) : null;
    }

    private File cacheFile(String uri) {
        return new File(diskCacheDir, Integer.toHexString(uri.hashCode()) + "_" + uri.length());
    }

    private void fetch(String uri, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        conn.setConnectTimeout(15 * 1000);
        conn.setReadTimeout(15 * 1000);
        if (conn.getResponseCode() >= 300) {
            conn.disconnect();
            throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        diskCacheDir.mkdirs();
        File part = new File(file.getPath() + ".tmp");
        FileOutputStream fos = new FileOutputStream(part);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
        part.renameTo(file);
        trimDiskCache();
    }

    /** Drops the oldest cached files while the cache is larger than its size. */
    private synchronized void trimDiskCache() {
        File[] files = diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && size > diskCacheSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    /** Decodes the file, scaled down by powers of two to at most the screen width on its longest side. */
    private Bitmap decode(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = new FileInputStream(file);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int longest = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (config.getBitmapMaxSize() > 0 && longest / (options.inSampleSize * 2) >= config.getBitmapMaxSize()) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
