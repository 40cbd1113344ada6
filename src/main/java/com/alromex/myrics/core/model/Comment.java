/*
 * Comment record from the API. Only the like count and the liked flag have setters, so a like can
 * be reflected in place; id, author name, content and owned stay as received.
 */
package com.alromex.myrics.core.model;

public class Comment {
    private int id;
    private String userName;
    private String content;
    private int likeCount;
    private boolean liked;
    private boolean owned;

    public Comment() {

    }

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isOwned() {
        return owned;
    }
}
