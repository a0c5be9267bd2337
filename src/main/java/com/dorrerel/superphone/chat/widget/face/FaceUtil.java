/*
 * Maps emoticon names to drawable resource ids and converts chat text between a plain form, where
 * each face is written as "[/name]", and HTML or Spanned text, where each face is an img tag whose
 * src is the face name. loadFaceMap fills shared static LinkedHashMaps the first time a type is
 * requested, and every lookup (getFaceResId, toFaceHtml, parseFaceSpans, deleteFaceBeforeCursor)
 * reads those same maps. toSpanned runs text through toFaceHtml and then Html.fromHtml with the
 * image getter. toPlainFaceText reverses this by turning img tags in an Editable back into codes.
 */
package com.dorrerel.superphone.chat.widget.face;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.widget.gif.FaceTag;
import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.ContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FaceUtil {

	/**
	 * Numeric codes identify each face set; valueOfDefault maps a code back to its constant and
	 * returns NONE for any code that no constant has, such as 7.
	 */
	public enum FaceType {

		NONE(-1),
		
		DefaultFace(0), 
		
		BigFace_1(1),
		
		BigFace_2(2),
		
		DefaultGifFace(3);
		
		private int code = -1;
		
		private FaceType(int code)	{
			
			this.code = code;
		}
		
		public int getCode() {
			
			return this.code;
		}
		
		public static FaceType valueOfDefault(int code)
		{
			for(FaceType t : FaceType.values())
			{
				if(t.getCode() == code){
					return t;
				}
			}
			
			return NONE;
		}
	}

	/**
	 * LinkedHashMap keeps insertion order, so the put order in loadFaceMap is the order getFaceMap
	 * and toFaceItemList hand out; 82 and 60 are only initial capacities, not limits.
	 */
	static LinkedHashMap<String, Integer> defaultFaces = new LinkedHashMap<String, Integer>(82);
	static LinkedHashMap<String, Integer> defaultGifFaces = new LinkedHashMap<String, Integer>(82);
	
	static LinkedHashMap<String, Integer> bigFaces1 = new LinkedHashMap<String, Integer>(20 * 3);
	static LinkedHashMap<String, Integer> bigFaces2 = new LinkedHashMap<String, Integer>(20 * 3);

	/**
	 * Fills the static map for the type on its first call and returns that same shared instance on
	 * every call; NONE falls to default and returns null.
	 */
	static LinkedHashMap<String, Integer> loadFaceMap(FaceType faceType) {

		LinkedHashMap<String, Integer> faceMap = null;

		switch (faceType) {

		case DefaultFace: {
			// A non-empty map is taken as already filled, so the puts below run only once per map.
			if (defaultFaces != null && defaultFaces.size() > 0) {

				faceMap = defaultFaces;
				break;
			} 
			
			defaultFaces.put("微笑", R.drawable.emo01);
			defaultFaces.put("大笑", R.drawable.emo02);
			defaultFaces.put("色", R.drawable.emo03);
			defaultFaces.put("开心", R.drawable.emo04);
			defaultFaces.put("鬼脸", R.drawable.emo05);
			defaultFaces.put("晕", R.drawable.emo06);
			defaultFaces.put("酷", R.drawable.emo07);
			defaultFaces.put("吻", R.drawable.emo08);
			defaultFaces.put("心", R.drawable.emo09);
			defaultFaces.put("愤怒", R.drawable.emo10);
			defaultFaces.put("大哭", R.drawable.emo11);
			defaultFaces.put("汗", R.drawable.emo12);
			defaultFaces.put("呕吐", R.drawable.emo13);
			defaultFaces.put("晚安", R.drawable.emo14);
			defaultFaces.put("吃惊", R.drawable.emo19);
			defaultFaces.put("差", R.drawable.emo15);
			defaultFaces.put("棒", R.drawable.emo16);
			// The delete-icon entries use distinct keys (DE1, DE2, ...) because equal keys would
			// collapse into one entry.
			defaultFaces.put("DE1", R.drawable.emo_del);
			
			// Putting a key that is already present, as with this key and the later "太阳", only
			// rewrites its value and keeps its first position, so the map does not grow.
			defaultFaces.put("吃惊", R.drawable.emo19);
			defaultFaces.put("生病", R.drawable.emo20);
			defaultFaces.put("得意", R.drawable.emo21);
			defaultFaces.put("害羞", R.drawable.emo22);
			defaultFaces.put("困", R.drawable.emo23);
			defaultFaces.put("发呆", R.drawable.emo24);
			defaultFaces.put("发愁", R.drawable.emo25);
			defaultFaces.put("撇嘴", R.drawable.emo26);
			defaultFaces.put("加油", R.drawable.emo27);
			defaultFaces.put("心碎", R.drawable.emo28);
			defaultFaces.put("胜利", R.drawable.emo29);
			defaultFaces.put("OK", R.drawable.emo30);
			defaultFaces.put("再见", R.drawable.emo17);
			defaultFaces.put("便便", R.drawable.emo31);
			defaultFaces.put("下雨", R.drawable.emo32);
			defaultFaces.put("太阳", R.drawable.emo33);
			defaultFaces.put("多云", R.drawable.emo34);
			defaultFaces.put("下雪", R.drawable.emo35);
			defaultFaces.put("DE2", R.drawable.emo_del);
			
			defaultFaces.put("三明治", R.drawable.emo37);
			defaultFaces.put("汉堡", R.drawable.emo38);
			defaultFaces.put("面条", R.drawable.emo39);
			defaultFaces.put("饭", R.drawable.emo40);
			defaultFaces.put("啤酒", R.drawable.emo41);
			defaultFaces.put("白酒", R.drawable.emo42);
			defaultFaces.put("红酒", R.drawable.emo43);
			defaultFaces.put("鸡尾酒", R.drawable.emo44);
			defaultFaces.put("咖啡", R.drawable.emo45);
			defaultFaces.put("茶", R.drawable.emo46);
			defaultFaces.put("点心", R.drawable.emo47);
			defaultFaces.put("蛋糕", R.drawable.emo48);
			defaultFaces.put("礼物", R.drawable.emo49);
			defaultFaces.put("电话", R.drawable.emo50);
			defaultFaces.put("汽车", R.drawable.emo51);
			defaultFaces.put("火车", R.drawable.emo52);
			defaultFaces.put("飞机", R.drawable.emo53);
			defaultFaces.put("DE3", R.drawable.emo_del);
			
			defaultFaces.put("太阳", R.drawable.emo33);
			// Two names may share one drawable; lookups go by name, so both names resolve to the
			// same id.
			defaultFaces.put("白云", R.drawable.emo53);
			defaultFaces.put("DE5", R.drawable.emo_del);

			faceMap = defaultFaces;
			break;
		}

		case DefaultGifFace: {
			if (defaultGifFaces != null && defaultGifFaces.size() > 0) {

				faceMap = defaultGifFaces;
				break;
			}

			// The "_GIF" suffix keeps these names apart from the default ones, and since the
			// pattern's \w class includes underscore, a code such as "[/微笑_GIF]" is still matched
			// by toFaceHtml.
			defaultGifFaces.put("微笑_GIF", R.drawable.emoqq_1);
			defaultGifFaces.put("撇嘴_GIF", R.drawable.emoqq_2);
			defaultGifFaces.put("色_GIF", R.drawable.emoqq_3);
			defaultGifFaces.put("发呆_GIF", R.drawable.emoqq_4);
			defaultGifFaces.put("得意_GIF", R.drawable.emoqq_5);
			defaultGifFaces.put("流泪_GIF", R.drawable.emoqq_6);
			defaultGifFaces.put("害羞_GIF", R.drawable.emoqq_7);
			defaultGifFaces.put("闭嘴_GIF", R.drawable.emoqq_8);
			defaultGifFaces.put("睡_GIF", R.drawable.emoqq_9);
			defaultGifFaces.put("大哭_GIF", R.drawable.emoqq_10);
			defaultGifFaces.put("尴尬_GIF", R.drawable.emoqq_11);
			defaultGifFaces.put("发怒_GIF", R.drawable.emoqq_12);
			defaultGifFaces.put("呲牙_GIF", R.drawable.emoqq_13);
			defaultGifFaces.put("惊讶_GIF", R.drawable.emoqq_14);
			defaultGifFaces.put("难过_GIF", R.drawable.emoqq_15);
			defaultGifFaces.put("酷_GIF", R.drawable.emoqq_16);
			defaultGifFaces.put("冷汗_GIF", R.drawable.emoqq_17);
			defaultGifFaces.put("DE1_GIF", R.drawable.emogif_del);
			
			defaultGifFaces.put("抓狂_GIF", R.drawable.emoqq_19);
			defaultGifFaces.put("吐_GIF", R.drawable.emoqq_20);
			defaultGifFaces.put("偷笑_GIF", R.drawable.emoqq_21);
			defaultGifFaces.put("可爱_GIF", R.drawable.emoqq_22);
			defaultGifFaces.put("白眼_GIF", R.drawable.emoqq_23);
			defaultGifFaces.put("傲慢_GIF", R.drawable.emoqq_24);
			defaultGifFaces.put("饥饿_GIF", R.drawable.emoqq_25);
			defaultGifFaces.put("困_GIF", R.drawable.emoqq_26);
			defaultGifFaces.put("惊恐_GIF", R.drawable.emoqq_27);
			defaultGifFaces.put("流汗_GIF", R.drawable.emoqq_28);
			defaultGifFaces.put("憨笑_GIF", R.drawable.emoqq_29);
			defaultGifFaces.put("大兵_GIF", R.drawable.emoqq_30);
			defaultGifFaces.put("奋斗_GIF", R.drawable.emoqq_31);
			defaultGifFaces.put("咒骂_GIF", R.drawable.emoqq_32);
			defaultGifFaces.put("疑问_GIF", R.drawable.emoqq_33);
			defaultGifFaces.put("嘘_GIF", R.drawable.emoqq_34);
			defaultGifFaces.put("阴险_GIF", R.drawable.emoqq_35);
			defaultGifFaces.put("DE2_GIF", R.drawable.emogif_del);
			
			defaultGifFaces.put("折磨_GIF", R.drawable.emoqq_37);
			defaultGifFaces.put("衰_GIF", R.drawable.emoqq_38);
			defaultGifFaces.put("骷髅_GIF", R.drawable.emoqq_39);
			defaultGifFaces.put("敲打_GIF", R.drawable.emoqq_40);
			defaultGifFaces.put("再见_GIF", R.drawable.emoqq_41);
			defaultGifFaces.put("擦汗_GIF", R.drawable.emoqq_42);
			defaultGifFaces.put("抠鼻_GIF", R.drawable.emoqq_43);
			defaultGifFaces.put("鼓掌_GIF", R.drawable.emoqq_44);
			defaultGifFaces.put("糗大了_GIF", R.drawable.emoqq_45);
			defaultGifFaces.put("坏笑_GIF", R.drawable.emoqq_46);
			defaultGifFaces.put("左哼哼_GIF", R.drawable.emoqq_47);
			defaultGifFaces.put("右哼哼_GIF", R.drawable.emoqq_48);
			defaultGifFaces.put("哈欠_GIF", R.drawable.emoqq_49);
			defaultGifFaces.put("鄙视_GIF", R.drawable.emoqq_50);
			defaultGifFaces.put("委屈_GIF", R.drawable.emoqq_51);
			defaultGifFaces.put("快哭了_GIF", R.drawable.emoqq_52);
			defaultGifFaces.put("亲亲_GIF", R.drawable.emoqq_53);
			defaultGifFaces.put("DE3_GIF", R.drawable.emogif_del);
			
			defaultGifFaces.put("晕_GIF", R.drawable.emoqq_55);
			defaultGifFaces.put("吓_GIF", R.drawable.emoqq_56);
			defaultGifFaces.put("可怜_GIF", R.drawable.emoqq_57);
			defaultGifFaces.put("菜刀_GIF", R.drawable.emoqq_58);
			defaultGifFaces.put("西瓜_GIF", R.drawable.emoqq_59);
			defaultGifFaces.put("啤酒_GIF", R.drawable.emoqq_60);
			defaultGifFaces.put("篮球_GIF", R.drawable.emoqq_61);
			defaultGifFaces.put("乒乓_GIF", R.drawable.emoqq_62);
			defaultGifFaces.put("咖啡_GIF", R.drawable.emoqq_63);
			defaultGifFaces.put("饭_GIF", R.drawable.emoqq_64);
			defaultGifFaces.put("猪头_GIF", R.drawable.emoqq_65);
			defaultGifFaces.put("玫瑰_GIF", R.drawable.emoqq_66);
			defaultGifFaces.put("凋谢_GIF", R.drawable.emoqq_67);
			defaultGifFaces.put("示爱_GIF", R.drawable.emoqq_68);
			defaultGifFaces.put("爱心_GIF", R.drawable.emoqq_69);
			defaultGifFaces.put("蛋糕_GIF", R.drawable.emoqq_70);
			defaultGifFaces.put("炸弹_GIF", R.drawable.emoqq_71);
			defaultGifFaces.put("DE4_GIF", R.drawable.emogif_del);
			
			defaultGifFaces.put("刀_GIF", R.drawable.emoqq_73);
			defaultGifFaces.put("足球_GIF", R.drawable.emoqq_74);
			defaultGifFaces.put("便便_GIF", R.drawable.emoqq_75);
			defaultGifFaces.put("月亮_GIF", R.drawable.emoqq_76);
			defaultGifFaces.put("太阳_GIF", R.drawable.emoqq_77);
			defaultGifFaces.put("礼物_GIF", R.drawable.emoqq_78);
			defaultGifFaces.put("强_GIF", R.drawable.emoqq_79);
			defaultGifFaces.put("弱_GIF", R.drawable.emoqq_80);
			defaultGifFaces.put("握手_GIF", R.drawable.emoqq_81);
			defaultGifFaces.put("胜利_GIF", R.drawable.emoqq_82);
			defaultGifFaces.put("抱拳_GIF", R.drawable.emoqq_83);
			defaultGifFaces.put("勾引_GIF", R.drawable.emoqq_84);
			defaultGifFaces.put("拳头_GIF", R.drawable.emoqq_85);
			defaultGifFaces.put("差劲_GIF", R.drawable.emoqq_86);
			defaultGifFaces.put("爱你_GIF", R.drawable.emoqq_87);
			defaultGifFaces.put("NO_GIF", R.drawable.emoqq_88);
			defaultGifFaces.put("OK_GIF", R.drawable.emoqq_89);
			defaultGifFaces.put("DE5_GIF", R.drawable.emogif_del);
			
			defaultGifFaces.put("拥抱_GIF", R.drawable.emoqq_91);
			defaultGifFaces.put("美女_GIF", R.drawable.emoqq_92);
			defaultGifFaces.put("爱情_GIF", R.drawable.emoqq_93);
			defaultGifFaces.put("飞吻_GIF", R.drawable.emoqq_94);
			defaultGifFaces.put("跳跳_GIF", R.drawable.emoqq_95);
			defaultGifFaces.put("发抖_GIF", R.drawable.emoqq_96);
			defaultGifFaces.put("转圈_GIF", R.drawable.emoqq_97);
			defaultGifFaces.put("磕头_GIF", R.drawable.emoqq_98);
			defaultGifFaces.put("回头_GIF", R.drawable.emoqq_99);
			defaultGifFaces.put("跳绳_GIF", R.drawable.emoqq_100);
			defaultGifFaces.put("挥手_GIF", R.drawable.emoqq_101);
			defaultGifFaces.put("激动_GIF", R.drawable.emoqq_102);
			defaultGifFaces.put("怄火_GIF", R.drawable.emoqq_103);
			defaultGifFaces.put("献吻_GIF", R.drawable.emoqq_104);
			defaultGifFaces.put("街舞_GIF", R.drawable.emoqq_105);
			defaultGifFaces.put("左太极_GIF", R.drawable.emoqq_106);
			defaultGifFaces.put("右太极_GIF", R.drawable.emoqq_107);
			defaultGifFaces.put("DE6_GIF", R.drawable.emogif_del);
			
			faceMap = defaultGifFaces;
			break;
		}

		// The big-face maps are returned as they are; this method adds no entries to them.
		case BigFace_1: {
			if (bigFaces1 != null && bigFaces1.size() > 0) {

				faceMap = bigFaces1;
				break;
			} 

			faceMap = bigFaces1;
			break;
		}

		case BigFace_2: {
			if (bigFaces2 != null && bigFaces2.size() > 0) {

				faceMap = bigFaces2;
				break;
			}

			faceMap = bigFaces2;
			break;
		}

		default:
			break;
		}

		return faceMap;
	}

	/**
	 * Same lookup with the GIF fallback turned off.
	 */
	static int getFaceResId(String faceTag, FaceType faceType) {
		return getFaceResId(faceTag, faceType, false);
	}

	/**
	 * Returns 0 when the name is not found, and callers treat any value above 0 as a known face.
	 */
	static int getFaceResId(String faceTag, FaceType faceType, boolean allowGif) {

		int faceResId = 0;

		// Called first so the map for faceType is filled before it is searched.
		LinkedHashMap<String, Integer> faces = loadFaceMap(faceType);

		switch (faceType) {

		case DefaultFace: {

			if (defaultFaces.containsKey(faceTag))
				faceResId = defaultFaces.get(faceTag);
			else {

				// With allowGif set, a name missing from the default map is also searched in the
				// GIF map, as it stands when this runs.
				if (allowGif && defaultGifFaces.containsKey(faceTag)) {
					faceResId = defaultGifFaces.get(faceTag);
				}
			}
			break;
		}
		case DefaultGifFace: {

			if (defaultGifFaces.containsKey(faceTag))
				faceResId = defaultGifFaces.get(faceTag);
			break;
		}

		// Both big-face types search both maps, bigFaces1 first, so a name present in both
		// resolves to its bigFaces1 id.
		case BigFace_1:
		case BigFace_2: {

			if (bigFaces1.containsKey(faceTag))
				faceResId = bigFaces1.get(faceTag);
			else if (bigFaces2.containsKey(faceTag))
				faceResId = bigFaces2.get(faceTag);

			break;
		}
		default: {
			break;
		}
		}

		return faceResId;
	}

	/**
	 * Hands back the shared static map itself, so any change a caller makes to it also changes
	 * later lookups.
	 */
	public static HashMap<String, Integer> getFaceMap(FaceType faceType) {

		LinkedHashMap<String, Integer> faceMap = loadFaceMap(faceType);
		return faceMap;
	}

	/**
	 * Builds one FaceTag per entry in the map's iteration order; a null map throws.
	 */
	public static List<FaceTag> toFaceItemList(HashMap<String, Integer> faceMap) {

		List<FaceTag> faceItems = new ArrayList<FaceTag>(faceMap.size());

		for (Map.Entry<String, Integer> entry : faceMap.entrySet()) {

			FaceTag faceItem = new FaceTag(entry.getKey(), entry.getValue());
			faceItems.add(faceItem);
		}

		return faceItems;
	}

	/**
	 * Null input gives an empty string; otherwise it escapes the text, optionally turns line feeds
	 * into br tags, then swaps known face codes for img tags.
	 */
	static String toFaceHtml(String plainText, FaceImageGetter faceImageGetter,
			boolean canConvertLinefeed, FaceText faceText) {
        String convertedString = "";
		if (plainText == null) {
			return convertedString;
		}
        // Escaping runs before codes are swapped, so user text cannot form tags, while the img
        // tags added afterwards stay unescaped; brackets and slashes are not escaped, so codes
        // survive this step.
        convertedString = TextUtils.htmlEncode(plainText);
        if (canConvertLinefeed) {
            convertedString = convertedString.replace("\n", "<br/>");
        }
		if (faceImageGetter != null) {
			if (faceImageGetter.faceType == FaceType.DefaultFace) {
				try {
					// Matches "[/", then one or more word characters or CJK ideographs in the
					// range U+4E00 to U+9FA5, then "]".
					String pattern = "\\[/[\\w\\u4e00-\\u9fa5]+\\]";
					Pattern p = Pattern.compile(pattern);
					Matcher m = p.matcher(convertedString);
					String faceCode = "";

					while (m.find()) {
						try {
							// Strips the leading "[/" and trailing "]", so "[/微笑]" yields "微笑".
							faceCode = m
									.group()
									.substring(
											2,
											m.group().length() - 1);
							// Every GIF code is counted in faceCount, but it becomes an img tag
							// only when the getter allows GIFs; either way the default-face check
							// below is skipped for it.
							if (getFaceResId(faceCode,
									FaceType.DefaultGifFace) > 0) {
								if (faceText != null) {
									faceText.faceCount++;
								}
								if (faceImageGetter.allowGif) {
									// String.replace swaps every occurrence of this code at once;
									// the matcher keeps scanning the earlier string, so repeat
									// matches later find nothing left to replace.
									convertedString = convertedString
											.replace(
													m.group(),
													"<img src=\""
															+ faceCode
															+ "\" />");
								}
								continue;
							}
							if (getFaceResId(faceCode, FaceType.DefaultFace) > 0) {
								convertedString = convertedString
										.replace(m.group(),
												"<img src=\"" + faceCode
														+ "\" />");
								continue;
							}
						} catch (PatternSyntaxException pe) {
							AppLogs.logStackTrace(pe);
						} catch (Exception e) {
							AppLogs.logStackTrace(e);
						}
					}
				}

				catch (Exception e) {
					AppLogs.logStackTrace(e);
				}
			} else if (faceImageGetter.faceType == FaceType.BigFace_1
					|| faceImageGetter.faceType == FaceType.BigFace_2) {
				// For big faces the whole escaped text is taken as one face name and wrapped as a
				// single img tag.
				convertedString = "<img src=\"" + convertedString + "\" />";
			}
		}
		return convertedString;
	}

	/**
	 * Records the name, resource id and position of each GIF face code in the text into
	 * faceText.faceSpans; default-face codes are not recorded, and the result is always true.
	 */
	public static boolean parseFaceSpans(Spanned spanned, FaceText faceText) {
		try {
			String pattern = "\\[/[\\w\\u4e00-\\u9fa5]+\\]";
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(spanned.toString());
			String faceCode = "";
			int resId = 0;
			FaceSpan fs = null;

			while (m.find()) {
				try {
					// start and end below are offsets into spanned.toString(), with end exclusive,
					// covering the whole "[/name]" code.
					faceCode = m.group().substring(2, m.group().length() - 1);
					resId = getFaceResId(faceCode, FaceType.DefaultGifFace);
					if (resId > 0) {
						// The list is created only when a first GIF face is found, so it stays
						// null for text without one; a null faceText throws here, and the error is
						// caught and logged below.
						if (faceText.faceSpans == null) {
							faceText.faceSpans = new ArrayList<FaceSpan>(3);
						}
						fs = new FaceSpan();
						fs.faceCode = faceCode;
						fs.resId = resId;
						fs.start = m.start();
						fs.end = m.end();
						faceText.faceSpans.add(fs);
					}
				} catch (PatternSyntaxException pe) {
					AppLogs.logStackTrace(pe);
				} catch (Exception e) {
					AppLogs.logStackTrace(e);
				}
			}
		} catch (PatternSyntaxException pe) {
			AppLogs.logStackTrace(pe);
		} catch (Exception e) {
			AppLogs.logStackTrace(e);
		}
		return true;
	}

	/**
	 * Text without any img tag is returned as s.toString() unchanged.
	 */
	public static String toPlainFaceText(Editable s) {

		String html = Html.toHtml(s);
		String sub = s.toString();
		int start = 0;
		if ((start = html.indexOf("<img")) >= 0) {

			StringBuilder plainText = new StringBuilder();
			// Each pass copies the HTML before the next img tag, replaces the tag up to its first
			// ">" with its face code, and continues with the rest after that ">".
			do {
				plainText.append(html.substring(0, start));
				sub = html.substring(start);
				String span = sub.substring(0,
						sub.indexOf(">") + 1);
				span = FaceUtil.imgTagToFaceCode(span);
				plainText.append(span);
				html = sub.substring(sub.indexOf(">") + 1);
			} while ((start = html.indexOf("<img")) >= 0);
			plainText.append(html);
			sub = plainText.toString();

			// Parsing the rebuilt HTML decodes entities and drops the remaining markup, leaving
			// plain text with the face codes in place.
			html = Html.fromHtml(sub).toString();

			// Drops the last two characters of the decoded text, which come from the paragraph
			// that Html.toHtml wraps around the content.
			sub = html.substring(0, html.length() - 2);
		}

		return sub;
	}

	/**
	 * Takes the text between the first two double quotes as the face name, so an input of <img
	 * src="微笑"> gives "[/微笑]"; this relies on src being the first quoted attribute.
	 */
	public static String imgTagToFaceCode(String imgTag) {

		String sub = imgTag
				.substring(imgTag.indexOf("\"") + 1);
		String faceName = "[/" + sub.substring(0, sub.indexOf("\""))
				+ "]";
		return faceName;
	}

	public static String toFaceCode(String faceName) {

		return "[/" + faceName + "]";
	}

	/**
	 * The image getter turns each img src name into a drawable, and contextHolder is passed as
	 * Html.fromHtml's tag handler.
	 */
	public static Spanned toSpanned(String text,
			FaceImageGetter faceImageGetter, boolean canConvertLinefeed,
			FaceText faceText, ContextHolder contextHolder) {
		
		return Html.fromHtml(toFaceHtml(text, faceImageGetter, canConvertLinefeed, faceText), faceImageGetter, contextHolder);
	}

	/**
	 * Backspace handling: if the cursor sits right after a known face code, the whole code is
	 * removed, otherwise one character is removed; it returns false at position 0 or on any
	 * exception.
	 */
	public static boolean deleteFaceBeforeCursor(EditText chatEdittext, boolean canDisplayGif, EventCallback callback) {		
		
		if (chatEdittext.getSelectionStart() <= 0) {
			return false;
		}
		
		try {
			int selectionStart = chatEdittext.getSelectionStart();
			// Four characters is the shortest possible code, "[/x]", so shorter prefixes cannot
			// end in one.
			if (selectionStart >= 4
					&& "]".equals(chatEdittext.getText()
							.subSequence(selectionStart - 1, selectionStart)
							.toString())) {

				String temp = chatEdittext.getText()
						.subSequence(0, selectionStart).toString();
				// For "hi[/微笑]" with the cursor at 7, the last "[/" is at 2 and the name is the
				// text from 4 to 6, "微笑", so positions 2 to 7 are deleted.
				int i = temp.lastIndexOf("[/");
				if (i > -1) {
					String faceName = chatEdittext
							.getText()
							.subSequence(i + 2, selectionStart - 1)
							.toString();					
					if (FaceUtil.getFaceResId(faceName, FaceType.DefaultFace) > 0) {
						// 删除普通表情
						chatEdittext.getText().delete(i, selectionStart);
						
						return true;
					}
					
					// GIF codes are removed only when GIF display is on, and the callback then
					// gets the GIF type code 3 and true.
					if (canDisplayGif) {					
						
						if (FaceUtil.getFaceResId(faceName, FaceType.DefaultGifFace) > 0) {
							// 删除GIF表情
							chatEdittext.getText()
									.delete(i, selectionStart);
							if (callback != null){
								callback.onEvent(FaceType.DefaultGifFace
										.getCode(), true);
							}						
							
							return true;
						}
					}
				}
			}
			
			// Any other case removes the single char before the cursor, including a "]" whose name
			// is not a known face.
			chatEdittext.getText().delete(selectionStart - 1, selectionStart);			
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
