/*
 * Holds a single message string, with no setter.
 */
package com.alromex.myrics.core.model;

public class Message {
    private String message;

    public Message() {

    }

    public String getMessage() {
        return message;
    }
}
