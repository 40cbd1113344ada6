package com.alromex.myrics.core.model;

/**
 * Shares its simple name with java.util.Locale, so a file that uses both must qualify one of them.
 */
public class Locale {
    private String locale;

    public Locale() {

    }

    /**
     * A column name of assets/language.csv, e.g. "zh_Hant_TW".
     */
    public String getLocale() {
        return locale;
    }
}
