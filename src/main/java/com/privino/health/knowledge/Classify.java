/*
 * Holds one category's id and name as strings, read and written through plain getters and setters;
 * get_name and set_name back the name field.
 */
package com.privino.health.knowledge;

/**
 * 分类: one entry of the classify response.
 */
public class Classify {
    private String _id;
    private String name;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_name() {
        return name;
    }

    public void set_name(String name) {
        this.name = name;
    }
}
