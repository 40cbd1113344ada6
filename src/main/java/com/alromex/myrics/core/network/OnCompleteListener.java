/*
 * Generic callback that reports either a finished result of type T or a failure.
 */
package com.alromex.myrics.core.network;

public interface OnCompleteListener<T> {
    void onComplete(T t);

    void onError(Throwable e);
}
