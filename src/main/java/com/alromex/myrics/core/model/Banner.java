/*
 * Banner record: an image address plus the title it opens, set by the two-argument constructor or
 * left empty by the other one.
 */
package com.alromex.myrics.core.model;

public class Banner {
    private String imageUrl;
    private Title title;

    public Banner() {

    }

    public Banner(String imageUrl, Title title) {
        this.imageUrl = imageUrl;
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Null for banners that open no title.
     */
    public Title getTitle() {
        return title;
    }
}
