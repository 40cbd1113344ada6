/*
 * Serializable title record with its genres, writers and serial weekdays, plus three formatters
 * that turn those lists into comma-separated text. Each formatter walks its list in order,
 * collects one string per entry and joins them with ", " through TextUtils. getWeekdaysString
 * first maps each weekday to a string resource with dayNameResId, then needs a Context to resolve
 * it. The lists are read without a null check, so each formatter needs its list present; an empty
 * list gives "".
 */
package com.alromex.myrics.core.model;

import android.content.Context;
import android.text.TextUtils;

import com.alromex.myrics.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Title implements Serializable {
    private int id;
    private String name;
    private String channel;
    private String description;
    private String coverImageUrl;
    private String bannerImageUrl;
    private int likeCount;
    private ArrayList<Genre> genres;
    private ArrayList<User> writers;
    private ArrayList<String> weekdays;

    public Title() {

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getChannel() {
        return channel;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Genre names joined with ", ", e.g. "Romance, Drama".
     */
    public String getGenresString() {
        List<String> names = new ArrayList<>();
        for (Genre genre : genres) {
            names.add(genre.getName());
        }
        return TextUtils.join(", ", names);
    }

    /**
     * Writer names from each User's getName, e.g. two writers give "A, B".
     */
    public String getWritersString() {
        List<String> names = new ArrayList<>();
        for (User writer : writers) {
            names.add(writer.getName());
        }
        return TextUtils.join(", ", names);
    }

    /**
     * Serial weekdays ("monday", ...) as the app's day names; unknown entries are left out.
     */
    public String getWeekdaysString(Context context) {
        List<String> names = new ArrayList<>();
        for (String weekday : weekdays) {
            // Resource id 0 means the entry is not one of the seven lowercase day names; "Monday"
            // with a capital is skipped.
            int resId = dayNameResId(weekday);
            if (resId != 0) {
                names.add(context.getString(resId));
            }
        }
        return TextUtils.join(", ", names);
    }

    private static int dayNameResId(String weekday) {
        // Matching is exact and case-sensitive; a null weekday throws from the string switch.
        switch (weekday) {
            case "monday":
                return R.string.monday;
            case "tuesday":
                return R.string.tuesday;
            case "wednesday":
                return R.string.wednesday;
            case "thursday":
                return R.string.thursday;
            case "friday":
                return R.string.friday;
            case "saturday":
                return R.string.saturday;
            case "sunday":
                return R.string.sunday;
            default:
                return 0;
        }
    }
}
