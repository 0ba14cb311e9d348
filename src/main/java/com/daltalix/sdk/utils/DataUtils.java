/*
 * Stateless static helpers for joining and splitting strings, stripping characters, rounding
 * decimals and lenient number parsing. The only reuse is internal: the Integer join calls the
 * String join, format goes through formatBigDecimal, and resolveStringToInteger splits with
 * resolveString.
 */
package com.daltalix.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DataUtils {
	/**
	 * 数组拼装
	 * 
	 * @param my_element_ids
	 * @return
	 */
	public static String combinationString(Integer[] my_element_ids,
			String split_str) {
		// A null array or a null element throws NullPointerException.
		String[] element_ids = new String[my_element_ids.length];
		for (int i = 0; i < my_element_ids.length; i++) {
			element_ids[i] = my_element_ids[i].toString();
		}
		return combinationString(element_ids, split_str);
	}

	/**
	 * 数组拼装
	 * 
	 * @param element_ids
	 * @return
	 */
	public static String combinationString(String[] element_ids, String split_str) {

		StringBuffer stringbuffer = new StringBuffer();

		// Null or empty input gives ""; for example {"a","b","c"} with "," gives "a,b,c".
		if (element_ids != null && element_ids.length > 0) {
			stringbuffer.append(element_ids[0]);
		}
		if (element_ids != null && element_ids.length > 1) {

			for (int i = 1; i < element_ids.length; i++) {
				stringbuffer.append(split_str).append(element_ids[i]);
			}
		}
		return stringbuffer.toString();

	}

	/**
	 * 比较用editTextId获取的输入框输入值是否相同
	 * 
	 * @param id1
	 * @param id2
	 * @return
	 */
	public static boolean compareInputSame(EditText id1, EditText id2) {
		return id1.getText().toString().equals(id2.getText().toString());
	}

	/**
	 * 查找目标字符串，并去除
	 * 
	 * @param text
	 * @param target
	 * @return
	 */
	public static String findAndDelete(String text, String target) {
		// replace is literal, not a regex, and removes every occurrence; a null text or target
		// throws.
		if (text.contains(target)) {
			return text.replace(target, "");
		} else {
			return text;
		}
	}

	/**
	 * 查找目标字符串，并替换
	 * 
	 * @param text
	 * @param target
	 * @param replacement
	 * @return
	 */
	public static String findAndreplaceString(String text, String target,
			String replacement) {

		if (text.contains(target)) {
			return text.replace(target, replacement);
		} else {
			return text;
		}
	}

	/**
	 * 格式化浮点数据,保留几位小数
	 * 
	 * @param obj
	 * @param idx
	 * @return
	 */
	public static String format(Object obj, int idx) {
		// toString must be a decimal literal, else NumberFormatException; for example
		// format(1.005, 2) parses "1.005" and gives "1.01".
		return formatBigDecimal(new BigDecimal(obj.toString()), idx).toString();
	}

	/**
	 * 使用BigDecimal类型来处理运算数据,保留小数几位
	 * 
	 * @param bigDec
	 * @param idx
	 * @return
	 */
	public static BigDecimal formatBigDecimal(BigDecimal bigDec, int idx) {
		// HALF_UP rounds ties away from zero: 2.345 becomes 2.35 and -2.345 becomes -2.35.
		return bigDec.setScale(idx, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * 格式化浮点数据,保留两位小数
	 * 
	 * @param obj
	 * @return
	 */
	public static String formatToTwoDecimal(Object obj) {
		return format(obj, 2);
	}

	/**
	 * 正则过滤
	 * 
	 * @param str
	 *            ( str为空时则返回 str)
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static String getRegular(String str) {
		if (TextUtils.isEmpty(str)) {
			return str;
		}
		// The class holds ASCII and full-width punctuation, the space, and a literal trailing
		// hyphen, so "a b!c" becomes "abc".
		String reg = "[`_ ~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？-]";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(str);
		// 替换掉特殊字符
		str = m.replaceAll("");
		return str.trim();
	}

	/**
	 * 去除字符中的引号
	 * 
	 * @param str
	 * @return
	 */
	public static String removeQuotation(String str) {
		if (!TextUtils.isEmpty(str)) {
			str = str.replaceAll("\"", "");
		}
		return str;
	}

	/**
	 * 将字符串集合转化为字符串组
	 * 
	 * @param stringLists
	 * @return
	 */
	public static String[] toArray(List<String> stringLists) {
		// Never returns null: null or empty input gives a zero-length array.
		if (stringLists != null && !stringLists.isEmpty()) {
			String[] temp = new String[stringLists.size()];
			stringLists.toArray(temp);
			return temp;
		} else {
			return new String[0];
		}
	}

	public static String[] resolveString(String text, String splitString) {
		if (!TextUtils.isEmpty(text)) {
			// splitString is a regex, so "." or "|" must be escaped, and trailing empty pieces are
			// dropped: "1,2,," gives ["1","2"].
			return text.split(splitString);
		} else {
			return new String[0];
		}
	}

	public static Integer[] resolveStringToInteger(String text,
			String splitString) {
		String[] resolvedStrings = resolveString(text, splitString);
		Integer[] results = new Integer[resolvedStrings.length];
		for (int i = 0; i < results.length; i++) {
			// Any piece that is not a plain integer, such as " 2" from "1, 2", throws
			// NumberFormatException.
			results[i] = Integer.valueOf(resolvedStrings[i]);
		}
		return results;
	}

	public static int transeBoolToInt(Boolean val) {
		if (val == null) {
			return 0;
		}
		return val ? 1 : 0;
	}

	/**
	 * 将字符串转为double 型
	 * 
	 * @param object
	 * @return
	 */
	public static double toDouble(Object object) {
		try {
			// Null becomes "null" and fails to parse, so null and unparseable input both return 0,
			// the same as a real zero.
			return Double.valueOf(String.valueOf(object));
		} catch (NumberFormatException e) {

		}
		return 0;
	}

	/**
	 * 将字符串转为int
	 * 
	 * @param object
	 * @return
	 */
	public static int toInt(Object object) {
		int retVal;
		try {
			// Decimals like "3.5" and values beyond int range also yield 0.
			retVal = Integer.valueOf(String.valueOf(object));
		} catch (NumberFormatException e) {
			return 0;
		}
		return retVal;

	}

	public static <T> List<T> toList(T[] objects) {
		// The list is a fixed-size view backed by the array: writes go through to the array, while
		// add and remove throw.
		return Arrays.asList(objects);
	}

	/******************************
	 * 字符串过滤操作
	 ***********************************/
	/**
	 * 仅仅允许输入中文,字母,数字,的信息
	 * 
	 * @throws
	 */
	public static boolean stringIllegalFilter(Context content,
			String inputUserName) throws PatternSyntaxException {
		// Null or blank input is rejected. Otherwise runs of CJK ideographs, letters, digits,
		// hyphens, underscores and whitespace are stripped, and the input passes only if nothing
		// remains: "中a-1" passes, while "a@b" leaves "@" and fails. The context is not used.
		if ((inputUserName == null)
				|| (inputUserName.trim().toString().equals("")))
			return false;
		else {
			String str = inputUserName.replaceAll(
					"[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*", "");
			if (str.length() == 0)
				return true;
			return false;
		}
	}
}
