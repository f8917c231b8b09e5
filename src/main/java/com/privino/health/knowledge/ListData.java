/*
 * Holds one article's id, title, description, image path and time as strings. ListAdapter puts the
 * title, description and time into row texts and appends img to ConfigUrl.IMAGE for the thumbnail.
 */
package com.privino.health.knowledge;

/**
 * 列表数据: one article of the list response.
 */
public class ListData {
    private String _id;
    private String title;
    private String description;
    private String img;
    private String time;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
