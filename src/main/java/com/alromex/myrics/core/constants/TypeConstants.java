/*
 * Shared keys and values for passing a channel, an adapter, a view type, a section and a finished
 * flag between components.
 */
package com.alromex.myrics.core.constants;

public class TypeConstants {

    private TypeConstants() {

    }

    public static final String KEY_CHANNEL = "KEY_CHANNEL";
    public static final String KEY_API_ADAPTER = "KEY_API_ADAPTER";
    public static final String KEY_VIEW_TYPE = "KEY_VIEW_TYPE";
    public static final String KEY_SECTION = "KEY_SECTION";
    public static final String KEY_IS_FINISHED = "IS_FINISHED";

    /**
     * Channel values are lowercase words. Note that CHANNEL_OFFICAL holds "official".
     */
    public static final String CHANNEL_BEST = "best";
    public static final String CHANNEL_CHALLENGE = "challenge";
    public static final String CHANNEL_OFFICAL = "official";
    
    public static final int VIEW_TYPE_RANKING = 0;
    public static final int VIEW_TYPE_GRID = 1;

    /**
     * Section ids 1 and 2 match the section numbers in the home URLs of UrlConstants.
     */
    public static final int SECTION_LOVE_STORY = 1;
    public static final int SECTION_CULTURAL_NOVEL = 2;

}
