/*
 * Generic wrapper whose single result field carries the payload; LoginApiAdapter unwraps it.
 */
package com.alromex.myrics.core.model;

public class Result<T> {
    private T result;

    public Result() {

    }

    public T getResult() {
        return result;
    }
}
