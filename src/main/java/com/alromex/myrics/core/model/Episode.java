/*
 * Serializable episode record: name, coin value, like and comment counts, access flags, neighbour
 * ids, writer comment and content. Only likeCount, owned and liked can change after the object is
 * filled. prevId and nextId chain episodes together, with 0 marking either end, and content is
 * null when the user may not read the episode.
 */
package com.alromex.myrics.core.model;

import java.io.Serializable;

public class Episode implements Serializable {
    private int id;
    private String name;
    private int coin;
    private int likeCount;
    private int commentCount;
    private boolean opened;
    private boolean limited;
    private boolean owned;
    private boolean liked;
    private int prevId;
    private int nextId;
    private String writerComment;
    private String content;

    public Episode() {

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCoin() {
        return coin;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isLimited() {
        return limited;
    }

    public boolean isOwned() {
        return owned;
    }

    /**
     * Owned is the only writable access flag; opened and limited keep the values they were filled
     * with.
     */
    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * 0 on the first episode.
     */
    public int getPrevId() {
        return prevId;
    }

    /**
     * 0 on the last episode.
     */
    public int getNextId() {
        return nextId;
    }

    public String getWriterComment() {
        return writerComment;
    }

    /**
     * HTML of the episode, or null when the user may not read it.
     */
    public String getContent() {
        return content;
    }
}
