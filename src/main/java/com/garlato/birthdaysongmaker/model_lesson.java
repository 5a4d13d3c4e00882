package com.garlato.birthdaysongmaker;

/**
 * One song of the catalogue: title is the name shown in the list, des the address it streams from.
 */
public class model_lesson {

    private String title;
    private String des;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
