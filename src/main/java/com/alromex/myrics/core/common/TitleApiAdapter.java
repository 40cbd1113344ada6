/*
 * Base for adapters that fetch lists of titles. It holds the section id, the channel and the
 * current subscription that subclasses read and set when they build their request in execute.
 */
package com.alromex.myrics.core.common;

import com.alromex.myrics.core.model.Title;

import java.util.ArrayList;

import rx.Subscription;

public abstract class TitleApiAdapter extends ApiAdapter<ArrayList<Title>> {
    private int sectionId;
    private String channel;
    /** The request in flight; like the listener, it is not serialized. */
    private transient Subscription subscription;
    /**
     * This constructor is package-private, so only adapters in this package can set the section
     * when they are built. The other constructors leave sectionId at 0.
     */
    TitleApiAdapter(int sectionId, String channel){
        this.sectionId = sectionId;
        this.channel = channel;
    }
    public TitleApiAdapter(String channel){
        this.channel = channel;
    }
    /**
     * Leaves channel null and sectionId 0. Set them before execute if the subclass's request uses
     * them.
     */
    public TitleApiAdapter() {

    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }
}
