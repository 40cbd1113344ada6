package com.alromex.myrics.core.common;

import com.alromex.myrics.core.model.Title;

import java.util.ArrayList;

public abstract class TitleApiAdapter extends ApiAdapter<ArrayList<Title>> {
    private int sectionId;
    private String channel;
    TitleApiAdapter(int sectionId, String channel){
        this.sectionId = sectionId;
        this.channel = channel;
    }
    public TitleApiAdapter(String channel){
        this.channel = channel;
    }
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
}
