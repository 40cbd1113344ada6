/*
 * Serializable genre with an id and a name; Title joins the names for display.
 */
package com.alromex.myrics.core.model;

import java.io.Serializable;

public class Genre implements Serializable {
    private int id;
    private String name;

    public Genre() {

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
