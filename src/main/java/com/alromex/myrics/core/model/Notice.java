/*
 * Notice entry with a long id and a title, both read-only.
 */
package com.alromex.myrics.core.model;

public class Notice {
    private long id;
    private String title;

    public Notice() {

    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
