package com.alromex.myrics.core.common;

import java.io.Serializable;

/**
 * Base of the API sources handed to screens. Adapters travel in Bundles, so the listener is not
 * serialized and has to be set again after the adapter is read back.
 */
public abstract class ApiAdapter<T> implements Serializable {
    /**
     * Pages count from 1, not 0.
     */
    private int page = 1;
    /**
     * False until something calls setNext, so a new adapter offers no further page.
     */
    private boolean next;
    private transient OnCompleteListener<T> onCompleteListener;

    /**
     * Results and failures go to the listener, so set it before calling this.
     */
    public abstract void execute();

    /**
     * The page to load next, starting at 1.
     */
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean hasNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public OnCompleteListener<T> getOnCompleteListener() {
        return onCompleteListener;
    }

    public void setOnCompleteListener(OnCompleteListener<T> onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public interface OnCompleteListener<T> extends com.alromex.myrics.core.network.OnCompleteListener<T> {
    }
}
