/*
 * Holds the file path of one device image; the path is set once, in the constructor, and has no
 * setter.
 */
package com.solbevio.mode.diary;

/**
 * A photo on the device.
 */
public class Photo {

    private String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
