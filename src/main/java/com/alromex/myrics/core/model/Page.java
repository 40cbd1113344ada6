/*
 * A generic serializable page of results as Gson reads it from a JSON response: the items plus
 * paging counters and has_next/has_prev flags. The search adapter reads hasNext and getItems from
 * it to decide whether more pages exist. Only next and prev carry SerializedName. The other fields
 * map by their Java names.
 */
package com.alromex.myrics.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Page<T> implements Serializable {

    /**
     * Gson reads the JSON key has_next into this field. Without the annotation it would look for a
     * key named next.
     */
    @SerializedName("has_next")
    private boolean next;
    /**
     * Page is Serializable, but serializing only succeeds when the item type T is serializable
     * too.
     */
    private ArrayList<T> items;
    private int page;
    private int totalCount;
    @SerializedName("has_prev")
    private boolean prev;
    private int itemPerPage;
    private int pages;

    public Page() {

    }

    /**
     * The list is stored as given, not copied, so later changes to the caller's list show in the
     * page.
     */
    public Page(boolean next, ArrayList<T> items, int page, int totalCount, boolean prev, int itemPerPage, int pages) {
        this.next = next;
        this.items = items;
        this.page = page;
        this.totalCount = totalCount;
        this.prev = prev;
        this.itemPerPage = itemPerPage;
        this.pages = pages;
    }

    public boolean hasNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean hasPrev() {
        return prev;
    }

    public void setPrev(boolean prev) {
        this.prev = prev;
    }

    public int getItemPerPage() {
        return itemPerPage;
    }

    public void setItemPerPage(int itemPerPage) {
        this.itemPerPage = itemPerPage;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

}
