/*
 * Translation table loaded from comma-separated text. The first row names one language per column,
 * and each later row holds one phrase per column. getString finds a phrase in the standard
 * language's column and returns the entry in the same row of the current language's column. It
 * returns the input unchanged when the phrase is not found.
 */
package com.alromex.myrics.core.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Language {
	private static String stdLanguage;
	private static String nowLanguage;
	private static Map<String, List<String>> languageMap;

	public static void setStdLanguage(String language) {
		stdLanguage = language;
	}

	public static String getStdLanguage() {
		return stdLanguage;
	}

	public static void setLanguage(String language) {
		nowLanguage = language;
	}

	public static String getLanguage() {
		return nowLanguage;
	}

	/**
	 * Requires loadLanguage to have run, with both language codes present as header columns;
	 * otherwise a lookup list is null. Example: with header "ko,en" and row "a,b", getString("a")
	 * finds index 0 in the ko list and returns "b".
	 */
	public static String getString(String text) {
		List<String> stdTextDatas = languageMap.get(getStdLanguage());
		List<String> textDatas = languageMap.get(getLanguage());

		int idx = stdTextDatas.indexOf(text);
		if(idx != -1) {
			return textDatas.get(idx);
		}

		// Text missing from the standard column is returned untranslated.
		return text;
	}

	public static void loadLanguage(InputStream is) {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line;
		List<String[]> rowDatas = new ArrayList<>();
		Map<Integer, String> idxMap = new HashMap<>();
		// A null map marks that the next row read is the header.
		languageMap = null;

		try {
			while ((line = br.readLine()) != null) {
				// Cells are split on every comma, with no support for quoted cells.
				String[] row = line.split(",");
				rowDatas.add(row);

				// the first row holds the language codes
				if(languageMap == null) {
					languageMap = new HashMap<>();

					for(int i=0;i<row.length;i++) {
						idxMap.put(i, row[i]);
						languageMap.put(row[i], new ArrayList<String>());
					}
				} else {
					for(int i=0;i<row.length;i++) {
						// idxMap maps each column position to its header language, so cell i of
						// every row lands in that language's list. The first data row becomes
						// index 0 in each list.
						String language = idxMap.get(i);
						languageMap.get(language).add(row[i]);
					}
				}
			}
		} catch (IOException e) {

		}
	}
}
