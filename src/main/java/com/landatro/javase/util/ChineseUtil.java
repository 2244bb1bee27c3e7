/*
 * Converts Chinese text between simplified and traditional forms one char at a time, using two
 * lookup maps filled from classpath resources in a static initializer. It also converts between
 * GBK text and the seven-bit "~{ ... ~}" HZ form. Each resource line maps its first char to its
 * second, and empty lines and lines starting with '#' are skipped. Any exception while loading is
 * caught and ignored, which leaves a map partly or wholly empty; chars without an entry then come
 * back unchanged.
 */
package com.landatro.javase.util;

import com.landatro.javase.lang.ArrayUtil;
import com.landatro.javase.lang.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 中文相关工具
 */
public class ChineseUtil {
	/**
	 * Initial capacity of 4096; keys and values are stored as boxed Character objects.
	 */
	private static HashMap s2tmap = new HashMap(4 * 1024);
	private static HashMap t2smap = new HashMap(4 * 1024);

	static {
		// Runs once when the class loads, so both maps are filled before any conversion method can
		// run.
		init(s2tmap, "com/ceno/util/s2t.properties");
		init(t2smap, "com/ceno/util/t2s.properties");
	}

	private static void init(HashMap map, String properties) {
		BufferedReader buff = null;
		try {
			InputStream is = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream(properties);

			buff = new BufferedReader(new InputStreamReader(is, "UTF8"));

			String l;
			while ((l = buff.readLine()) != null) {
				if (l.length() == 0) {
					continue;
				}

				char key = l.charAt(0);

				if (key == '#')
					continue;

				// A line holding only one char makes charAt(1) throw, which ends loading of the
				// rest of that file.
				char value = l.charAt(1);
				map.put(key, value);
			}
		} catch (Exception e) {
		} finally {
			StreamUtil.close(buff);
		}
	}

	/**
	 * 本函数将半角的汉字编码~{...~} 都转换为相应的汉字文本释放，other原样输出. 同时~~更改为~
	 * 
	 * @param str
	 *            输入字符
	 * @return 输出字符
	 */
	public final static String hz2gb(String str) {
		// Reading the string as ISO-8859-1 turns each char below 256 into exactly one byte.
		byte[] b1 = StringUtil.toBytes(str, "8859_1");
		if (ArrayUtil.isInvalid(b1)) {
			return "";
		}

		byte[] b11 = new byte[2];
		StringBuilder sbuff = new StringBuilder(b1.length);

		for (int i = 0; i < b1.length; i++) {
			// '~' (0x7e) is the HZ escape: "~~" becomes '~', "~{" opens a GB section, and any
			// other following char leaves the '~' literal. A '~' at the very end is dropped by the
			// break.
			if (b1[i] == 0x7e) {
				if (i + 1 >= b1.length)
					break;

				if (b1[i + 1] != '{') {
					if (b1[i + 1] == '~') {
						sbuff.append('~');
						i++;
					} else
						sbuff.append((char) b1[i]);
					continue;
				}

				for (i += 2; i < b1.length; i++) {
					if (i + 1 >= b1.length)
						break;

					// "~}" closes the section; skipping its '}' lets the outer loop resume after
					// it.
					if (b1[i] == '~' && b1[i + 1] == '}') {
						i++;
						break;
					}

					// A line break also ends the section and is copied through.
					if (b1[i] == '\n' || b1[i] == '\r') {
						sbuff.append((char) b1[i]);
						break;
					}

					// Adding 0x80 restores the high bit of each HZ byte pair to rebuild one GBK
					// double-byte char, e.g. 0x30 0x21 becomes 0xB0 0xA1.
					b11[0] = (byte) (b1[i] + (byte) 0x80);
					b11[1] = (byte) (b1[i + 1] + (byte) 0x80);

					sbuff.append(StringUtil.toString(b11, "GBK"));
					i++;
				}
			} else
				sbuff.append((char) b1[i]);
		}
		return sbuff.toString();
	}

	/**
	 * 转汉语/简体中文编码 当前字符小于(char)0x80的全部原样输出,大于的转为～{} 方式输出
	 * 
	 * @param str
	 *            输入
	 * @return 输出
	 */
	public final static String gb2hz(String str) {
		byte[] b1 = StringUtil.toBytes(str, "GBK");

		if (b1 == null || b1.length == 0) {
			return "";
		}

		int i, j = 0;
		final int N = b1.length;

		StringBuilder temp = new StringBuilder(N);

		for (i = 0; i < N; i++) {
			// A negative byte has its high bit set, which marks the start of a GBK double-byte
			// char and opens a "~{" section.
			if (b1[i] < 0) {
				boolean end = false;
				temp.append("~{");

				for (j = i; j < b1.length; j++) {
					if (b1[j] == '\n' || b1[j] == '\r') {
						temp.append("~}");
						temp.append((char) b1[j]);
						end = true;
						break;
					}

					// The first ASCII byte closes the section and is emitted after "~}".
					if (b1[j] >= 0) {
						temp.append("~}");
						temp.append((char) b1[j]);
						end = true;
						break;
					}

					if (j + 1 <= b1.length) {
						// For a negative byte b, b + 256 - 128 clears the high bit, e.g. -80
						// (0xB0) becomes 48 (0x30).
						temp.append((char) (b1[j] + 256 - 128));
						temp.append((char) (b1[j + 1] + 256 - 128));
						j++;
					} else { // error, not enough bytes
						break;
					}
				}

				if (!end) {
					temp.append("~}");
				}

				// The outer loop's i++ then moves past the byte that closed the section, since
				// that byte was already appended.
				i = j;
			} else {
				// A literal '~' is doubled so that hz2gb reads it back as a single '~'.
				if (b1[i] == 0x7e)
					temp.append("~~");
				else
					temp.append((char) b1[i]);
			}
		}

		return temp.toString();
	}

	/**
	 * 繁体转简体文字
	 * 
	 * @param str
	 *            繁体字符串
	 * @return 简体字符串
	 */
	public final static String trad2simp(String str) {
		// Null input gives null output, unlike hz2gb and gb2hz, which return "" for unusable
		// input.
		if (str == null)
			return null;

		final int len = str.length();
		if (len == 0)
			return "";

		StringBuilder res = new StringBuilder(len);

		for (int pos = 0; pos < len; pos++) {
			res.append(trad2simp(str.charAt(pos)));
		}

		return res.toString();
	}

	/**
	 * 简体转繁体文字
	 * 
	 * @param str
	 *            简体字符串
	 * @return 繁体字符串
	 */
	public final static String simp2trad(String str) {
		if (str == null)
			return null;

		final int len = str.length();
		if (len == 0)
			return "";

		StringBuilder res = new StringBuilder(len);

		for (int pos = 0; pos < len; pos++) {
			res.append(simp2trad(str.charAt(pos)));
		}

		return res.toString();
	}

	/**
	 * 将字符数组中的简体转换成繁体
	 * 
	 * @param b
	 *            字符数组
	 * @param off
	 *            起始位置
	 * @param end
	 *            结束位置(不含)
	 */
	public final static void simp2trad(char[] b, int off, int end) {
		// Converts the array in place over [off, end), one char at a time.
		char[] chars = b;
		// Writes back into the caller's array; off and end are limited only by the array's own
		// bounds.
		for (int i = off; i < end; i++) {
			chars[i] = simp2trad(chars[i]);
		}
	}

	/**
	 * 将字符数组中的繁体转换成简体
	 * 
	 * @param b
	 *            字符数组
	 * @param off
	 *            起始位置
	 * @param end
	 *            结束位置(不含)
	 */
	public final static void trad2simp(char[] b, int off, int end) {
		char[] chars = b;
		for (int i = off; i < end; i++) {
			chars[i] = trad2simp(chars[i]);
		}
	}

	/**
	 * 简转繁
	 * 
	 * @param b
	 *            字符数组
	 */
	public final static void simp2trad(char[] b) {
		simp2trad(b, 0, b.length);
	}

	/**
	 * 繁转简
	 * 
	 * @param b
	 *            字符数组
	 */
	public final static void trad2simp(char[] b) {
		trad2simp(b, 0, b.length);
	}

	/**
	 * Looks the char up in the map filled in the static block; a char without an entry is
	 * returned unchanged.
	 */
	public final static char simp2trad(char ch) {
		// ch is boxed to Character so that it matches the keys stored by init.
		Character v = (Character) s2tmap.get(ch);
		return v == null ? ch : v;
	}

	public final static char trad2simp(char ch) {
		Character v = (Character) t2smap.get(ch);
		return v == null ? ch : v;
	}
}
