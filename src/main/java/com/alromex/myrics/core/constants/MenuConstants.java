/*
 * String identifiers for navigation menu entries: home, two section groups with ranking, best,
 * official and challenge entries for each, then coin, illustration, notice and account entries.
 * The private constructor keeps the class from being instantiated.
 */
package com.alromex.myrics.core.constants;

public class MenuConstants {
    private MenuConstants() {}

    public static final String MENU_HOME = "HOME";

    /**
     * Group identifiers are the bare section names. The entries below reuse the same names behind
     * a RANKING_, BEST_, OFFICAL_ or CHALLENGE_ prefix.
     */
    public static final String MENU_GROUP_LOVE_STORY = "LOVE_STORY";
    public static final String MENU_GROUP_CULTURAL_NOVEL = "CULTURAL_NOVEL";

    public static final String MENU_RANKING_LOVE_STORY = "RANKING_LOVE_STORY";
    public static final String MENU_BEST_LOVE_STORY = "BEST_LOVE_STORY";
    public static final String MENU_OFFICAL_LOVE_STORY = "OFFICAL_LOVE_STORY";
    public static final String MENU_CHALLENGE_LOVE_STORY = "CHALLENGE_LOVE_STORY";

    public static final String MENU_RANKING_CULTURAL_NOVEL = "RANKING_CULTURAL_NOVEL";
    public static final String MENU_BEST_CULTURAL_NOVEL = "BEST_CULTURAL_NOVEL";
    public static final String MENU_OFFICAL_CULTURAL_NOVEL = "OFFICAL_CULTURAL_NOVEL";
    public static final String MENU_CHALLENGE_CULTURAL_NOVEL = "CHALLENGE_CULTURAL_NOVEL";

    /**
     * Compare values through these constants rather than retyped strings, since the spellings,
     * such as OFFICAL, must match exactly.
     */
    public static final String MENU_BUY_COIN = "BUY_COIN";
    public static final String MENU_ILLUST = "ILLUST";

    public static final String MENU_NOTICE = "NOTICE";
    public static final String MENU_MY_PAGE = "MY_PAGE";
    public static final String MENU_LOGIN = "LOGIN";
    public static final String MENU_LOGOUT = "LOGOUT";
}
