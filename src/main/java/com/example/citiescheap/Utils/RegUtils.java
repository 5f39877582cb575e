/*
 * Regex checks on whole strings: Regular returns false for null, and otherwise the pattern must
 * match the entire input.
 */
package com.example.citiescheap.Utils;

public class RegUtils {

	public static boolean Regular(String str, String regex) {
		return str != null && str.matches(regex);
	}

	/**
	 * 只含字母、数字、汉字
	 */
	public static boolean STR_ENG_NUM_C(String str) {
		return Regular(str, "^[a-zA-Z0-9\u4e00-\u9fa5]+$");
	}

	public static boolean isEmail(String str) {
		return Regular(str, "^[a-zA-Z0-9_.\\-]+@[a-zA-Z0-9_\\-]+(\\.[a-zA-Z0-9_\\-]+)+$");
	}
}
