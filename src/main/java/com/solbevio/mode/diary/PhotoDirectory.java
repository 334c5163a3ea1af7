/*
 * Mutable holder for a folder's name, its cover image path and the photos in it, each replaced
 * wholesale through its setter.
 */
package com.solbevio.mode.diary;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of photos on the device.
 */
public class PhotoDirectory {

    private String name;
    private String coverPath;
    /**
     * Starts as an empty list, so getPhotos returns a list rather than null unless setPhotos is
     * given null; getPhotos hands out this same list, so callers that add to it change the
     * directory.
     */
    private List<Photo> photos = new ArrayList<Photo>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
}
