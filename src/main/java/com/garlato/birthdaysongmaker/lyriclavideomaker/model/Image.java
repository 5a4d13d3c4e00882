package com.garlato.birthdaysongmaker.lyriclavideomaker.model;

/**
 * A picture of a gallery folder and whether it is picked. Two images are equal when their paths are.
 */
public class Image {

    private String path;
    private boolean check;

    public Image(String path, boolean check) {
        this.path = path;
        this.check = check;
    }

    public Image(String path) {
        this(path, false);
    }

    public String getPath() {
        return path;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Image && path.equals(((Image) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
