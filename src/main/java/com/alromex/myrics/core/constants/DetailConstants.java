/*
 * Key names for passing a notice id and a title. The private constructor prevents instantiation.
 */
package com.alromex.myrics.core.constants;

public class DetailConstants {

    private DetailConstants() {

    }

    public static final String NOTICE_ID_KEY = "NOTICE_ID_KEY";
    public static final String TITLE_KEY = "TITLE_KEY";

}
