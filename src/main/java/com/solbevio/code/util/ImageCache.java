/*
 * Caches bitmaps at two separate levels: an in-memory LRU cache sized in bytes and PNG files named
 * by key under FileUtil.iconDir. The levels are independent, so callers check memory, then disk,
 * and fill memory themselves. The single instance ignores the context it is given.
 */
package com.solbevio.code.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps kept in memory (an eighth of the heap) and as PNG files under FileUtil.iconDir.
 */
public class ImageCache {

    private static ImageCache instance;
    private final LruCache<String, Bitmap> memory;

    private ImageCache() {
        // The limit is in bytes, because sizeOf returns each bitmap's byte count; for example, a
        // 256 MB heap gives a 32 MB cache, and the least recently used bitmaps are evicted above
        // it.
        memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public Bitmap getFromMemory(String key) {
        return memory.get(key);
    }

    public void putToMemory(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memory.put(key, bitmap);
        }
    }

    public void removeFromMemory(String key) {
        memory.remove(key);
    }

    public Bitmap getFromDisk(String key) {
        File file = new File(FileUtil.iconDir, key);
        // Returns null when no file exists for the key; a file that cannot be decoded also gives
        // null from decodeFile.
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public void putToDisk(String key, Bitmap bitmap) {
        // Nothing is written when external storage is not mounted, so a later getFromDisk for that
        // key finds no file.
        if (!FileUtil.isExternalStorageMounted()) {
            return;
        }
        File dir = new File(FileUtil.iconDir);
        dir.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, key));
            // PNG is lossless, so the quality value 100 has no effect; the key is used directly as
            // the file name.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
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

    public void removeFromDisk(String key) {
        new File(FileUtil.iconDir, key).delete();
    }
}
