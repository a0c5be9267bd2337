// Stand-in for the native T9 search engine (SWIG-wrapped C++), written in Java.
package com.t9search;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the native T9 search engine (a C++ library wrapped with SWIG, hence
 * SWIGTYPE_p_std__string and SWIGTYPE_p_std__vectorT_int_t) that the app keeps in
 * AppState.t9Search, written in Java.
 *
 * Entries are added as (tid, text, phone). search(digits, nameHits, phoneHits) puts into nameHits
 * the tids whose text matches the keypad digits (2=abc ... 9=wxyz; a digit in the text matches
 * itself) and into phoneHits the other tids whose phone contains the digits, in tid order. The
 * text is read as syllables: the pinyin of each Chinese character (pinyin4j, every reading of a
 * polyphone) and each run of Latin letters or of digits. The digits match consecutive syllables
 * from any one on, each by a prefix, so full pinyin ("zhangxiao"), initials ("zx") and mixes
 * ("zhangx") all match.
 *
 * After a search, matchName(tid) sets pinYinAll (the text's pinyin, lowercase, syllables joined),
 * pinYinMatchPos (indexes in pinYinAll of the matched letters) and hanZiMatchPos (indexes in the
 * text of the matched characters); matchPhone(tid) sets t9Phone (the phone's digits, + * and #) and
 * phoneMatchPos (indexes in the phone of the matched digits).
 */
public class T9Searcher {
	private static final String T9_KEYS = "22233344455566677778889999";

	public SWIGTYPE_p_std__string pinYinAll = new SWIGTYPE_p_std__string();
	public SWIGTYPE_p_std__vectorT_int_t pinYinMatchPos = new SWIGTYPE_p_std__vectorT_int_t();
	public SWIGTYPE_p_std__vectorT_int_t hanZiMatchPos = new SWIGTYPE_p_std__vectorT_int_t();
	public SWIGTYPE_p_std__string t9Phone = new SWIGTYPE_p_std__string();
	public SWIGTYPE_p_std__vectorT_int_t phoneMatchPos = new SWIGTYPE_p_std__vectorT_int_t();

	private final Map<Integer, Entry> entries = new TreeMap<Integer, Entry>();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
	private String lastDigits = "";

	public T9Searcher() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public synchronized void add(int tid, String text, String phone) {
		String t = text == null ? "" : text;
		entries.put(tid, new Entry(phone == null ? "" : phone, syllables(t)));
	}

	public synchronized void remove(int tid) {
		entries.remove(tid);
	}

	public synchronized void search(String digits, SWIGTYPE_p_std__vectorT_int_t nameHits,
			SWIGTYPE_p_std__vectorT_int_t phoneHits) {
		lastDigits = toDigits(digits);
		if (nameHits != null) {
			nameHits.values.clear();
		}
		if (phoneHits != null) {
			phoneHits.values.clear();
		}
		if (lastDigits.length() == 0) {
			return;
		}
		for (Map.Entry<Integer, Entry> e : entries.entrySet()) {
			if (matchSyllables(e.getValue().syllables, lastDigits) != null) {
				if (nameHits != null) {
					nameHits.values.add(e.getKey());
				}
			} else if (phoneDigits(e.getValue().phone, null).indexOf(lastDigits) >= 0) {
				if (phoneHits != null) {
					phoneHits.values.add(e.getKey());
				}
			}
		}
	}

	public synchronized void matchName(int tid) {
		SWIGTYPE_p_std__vectorT_int_t pinYinPos = new SWIGTYPE_p_std__vectorT_int_t();
		SWIGTYPE_p_std__vectorT_int_t hanZiPos = new SWIGTYPE_p_std__vectorT_int_t();
		StringBuilder all = new StringBuilder();
		Entry entry = entries.get(tid);
		if (entry != null) {
			Match match = lastDigits.length() == 0 ? null : matchSyllables(entry.syllables, lastDigits);
			for (int s = 0; s < entry.syllables.size(); s++) {
				Syllable syllable = entry.syllables.get(s);
				String reading = syllable.readings[match == null ? 0 : match.reading[s]];
				int length = match == null ? 0 : match.length[s];
				for (int k = 0; k < length; k++) {
					pinYinPos.values.add(all.length() + k);
					if (!syllable.hanZi || k == 0) {
						hanZiPos.values.add(syllable.start + (syllable.hanZi ? 0 : k));
					}
				}
				all.append(reading);
			}
		}
		pinYinAll = new SWIGTYPE_p_std__string(all.toString());
		pinYinMatchPos = pinYinPos;
		hanZiMatchPos = hanZiPos;
	}

	public synchronized void matchPhone(int tid) {
		SWIGTYPE_p_std__vectorT_int_t positions = new SWIGTYPE_p_std__vectorT_int_t();
		String digits = "";
		Entry entry = entries.get(tid);
		if (entry != null) {
			List<Integer> indexes = new ArrayList<Integer>();
			digits = phoneDigits(entry.phone, indexes);
			int at = lastDigits.length() == 0 ? -1 : digits.indexOf(lastDigits);
			if (at >= 0) {
				for (int k = 0; k < lastDigits.length(); k++) {
					positions.values.add(indexes.get(at + k));
				}
			}
		}
		t9Phone = new SWIGTYPE_p_std__string(digits);
		phoneMatchPos = positions;
	}

	/**
	 * Letters become their keypad digits; digits, + * and # stay; anything else is dropped.
	 */
	private static String toDigits(String key) {
		StringBuilder sb = new StringBuilder();
		if (key != null) {
			for (int i = 0; i < key.length(); i++) {
				char c = Character.toLowerCase(key.charAt(i));
				if (c >= 'a' && c <= 'z') {
					sb.append(T9_KEYS.charAt(c - 'a'));
				} else if ((c >= '0' && c <= '9') || c == '+' || c == '*' || c == '#') {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * The phone's digits, + * and #; indexes (when not null) gets where each stands in the phone.
	 */
	private static String phoneDigits(String phone, List<Integer> indexes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < phone.length(); i++) {
			char c = phone.charAt(i);
			if ((c >= '0' && c <= '9') || c == '+' || c == '*' || c == '#') {
				sb.append(c);
				if (indexes != null) {
					indexes.add(i);
				}
			}
		}
		return sb.toString();
	}

	private static char keyOf(char c) {
		if (c >= 'a' && c <= 'z') {
			return T9_KEYS.charAt(c - 'a');
		}
		if (c >= '0' && c <= '9') {
			return c;
		}
		return 0;
	}

	private static int kindOf(char c) {
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return 1;
		}
		if (c >= '0' && c <= '9') {
			return 2;
		}
		return 0;
	}

	private List<Syllable> syllables(String text) {
		List<Syllable> list = new ArrayList<Syllable>();
		int i = 0;
		while (i < text.length()) {
			int kind = kindOf(text.charAt(i));
			if (kind != 0) {
				int j = i;
				while (j < text.length() && kindOf(text.charAt(j)) == kind) {
					j++;
				}
				list.add(new Syllable(i, false,
						new String[] { text.substring(i, j).toLowerCase(Locale.US) }));
				i = j;
			} else {
				String[] readings = readings(text.charAt(i));
				if (readings != null) {
					list.add(new Syllable(i, true, readings));
				}
				i++;
			}
		}
		return list;
	}

	/**
	 * The distinct pinyin readings of a Chinese character, or null for any other character.
	 */
	private String[] readings(char c) {
		String[] all;
		try {
			all = PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
		if (all == null) {
			return null;
		}
		List<String> distinct = new ArrayList<String>();
		for (String reading : all) {
			if (reading != null && reading.matches("[a-z]+") && !distinct.contains(reading)) {
				distinct.add(reading);
			}
		}
		return distinct.isEmpty() ? null : distinct.toArray(new String[distinct.size()]);
	}

	/**
	 * The first match of the digits on consecutive syllables (the earliest start, shorter prefixes
	 * first, so initials win over full pinyin), or null.
	 */
	private static Match matchSyllables(List<Syllable> syllables, String digits) {
		int n = syllables.size();
		if (n == 0 || digits.length() == 0) {
			return null;
		}
		Match match = new Match(n);
		boolean[][] failed = new boolean[n][digits.length()];
		for (int s = 0; s < n; s++) {
			if (matchFrom(syllables, s, digits, 0, match, failed)) {
				return match;
			}
		}
		return null;
	}

	private static boolean matchFrom(List<Syllable> syllables, int s, String digits, int pos,
			Match match, boolean[][] failed) {
		if (failed[s][pos]) {
			return false;
		}
		Syllable syllable = syllables.get(s);
		for (int r = 0; r < syllable.readings.length; r++) {
			String reading = syllable.readings[r];
			int max = Math.min(reading.length(), digits.length() - pos);
			int common = 0;
			while (common < max && keyOf(reading.charAt(common)) == digits.charAt(pos + common)) {
				common++;
			}
			for (int length = 1; length <= common; length++) {
				match.reading[s] = r;
				match.length[s] = length;
				if (pos + length == digits.length()) {
					return true;
				}
				if (s + 1 < syllables.size()
						&& matchFrom(syllables, s + 1, digits, pos + length, match, failed)) {
					return true;
				}
			}
		}
		match.reading[s] = 0;
		match.length[s] = 0;
		failed[s][pos] = true;
		return false;
	}

	private static class Entry {
		final String phone;
		final List<Syllable> syllables;

		Entry(String phone, List<Syllable> syllables) {
			this.phone = phone;
			this.syllables = syllables;
		}
	}

	private static class Syllable {
		final int start;
		final boolean hanZi;
		final String[] readings;

		Syllable(int start, boolean hanZi, String[] readings) {
			this.start = start;
			this.hanZi = hanZi;
			this.readings = readings;
		}
	}

	private static class Match {
		final int[] reading;
		final int[] length;

		Match(int n) {
			reading = new int[n];
			length = new int[n];
		}
	}
}
