/*
 * A plain holder filled through setters. size is stored on its own, not derived from imageList, so
 * the two agree only if the caller sets both; setImageList keeps the given list itself rather than
 * a copy.
 */
package com.garlato.birthdaysongmaker.lyriclavideomaker.model;

import java.util.ArrayList;

/**
 * A gallery folder: its path, how many pictures it holds and the pictures.
 */
public class GalleryModel {

    private String path;
    private int size;
    private ArrayList<Image> imageList = new ArrayList<>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public ArrayList<Image> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<Image> imageList) {
        this.imageList = imageList;
    }
}
