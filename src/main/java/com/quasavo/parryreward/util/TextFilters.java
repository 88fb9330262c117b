package com.quasavo.parryreward.util;

import java.util.regex.Pattern;

/**
 * Shared by the bill number filters of the bill entry screens and the wallet.
 */
public class TextFilters {

	/**
	 * Returns the characters of source from start to end that match the pattern on their own, so
	 * a rejected insertion keeps its valid characters and drops the rest.
	 */
	public static CharSequence keepMatching(Pattern pattern, CharSequence source, int start, int end) {
		StringBuilder kept = new StringBuilder();
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (pattern.matcher(String.valueOf(c)).matches()) {
				kept.append(c);
			}
		}
		return kept;
	}
}
