/*
 * Serializable user with a name and a coin count; only the coin count can change after the user is
 * read.
 */
package com.alromex.myrics.core.model;

import java.io.Serializable;

public class User implements Serializable {
    private String name;
    private int coin;

    public User() {

    }

    public String getName() {
        return name;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
