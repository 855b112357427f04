/*
 * Static helpers shared across screens. They cover regex checks for form input, InputFilters that
 * judge or strip typed text, date and distance formatting, external storage paths and sizes, a
 * settings file in SharedPreferences, and zip extraction. The methods don't depend on one another,
 * except that several validators reuse isNullOrEmpty and isNumeric.
 */
package com.belnotec.app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.ui.base.BaseApplication;

/**
 * 通用工具方法：字符串校验、输入过滤、时间格式化、存储卡与版本信息等
 */
public class Utility {

	/** 设置项所在的SharedPreferences文件 */
	private static final String SETTING_FILE = "setting";

	/**
	 * 非null、去空格后非空且不是"null"
	 */
	public static boolean isData(String str) {
		// "  null " also counts as no data, since the text is trimmed before it is compared with
		// "null".
		return !isNullOrEmpty(str) && !"null".equals(str.trim());
	}

	/**
	 * null或去空格后为空
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 输入框内容去空格后为空
	 */
	public static boolean isEditTextNull(EditText et) {
		return isNullOrEmpty(et.getText().toString());
	}

	/**
	 * 两次输入是否一致，不一致时焦点回到 et
	 */
	public static boolean isSameContent(String str1, String str2, EditText et) {
		// A null first value always counts as different, and focus then moves to et.
		boolean same = str1 != null && str1.equals(str2);
		if (!same) {
			et.requestFocus();
		}
		return same;
	}

	/**
	 * UTF-8 字节的MD5，32位小写十六进制
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from being sign-extended; the 16 digest
				// bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.getLogger().e(e);
			// Returns 0 as the version when the package lookup fails.
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.getLogger().e(e);
			return "";
		}
	}

	/**
	 * 11位手机号码
	 */
	public static boolean isPhoneNo(String str) {
		// A 1, then a digit from 3 to 9, then nine more digits: 11 in all.
		return str != null && str.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 6~20位英文、数字或符号
	 */
	public static boolean isPassword(String str) {
		// The range 0x21–0x7E is printable ASCII without the space.
		return str != null && str.matches("^[\\x21-\\x7E]{6,20}$");
	}

	/**
	 * 6位数字验证码
	 */
	public static boolean isVerifyCode(String str) {
		return str != null && str.matches("^\\d{6}$");
	}

	/**
	 * 金额：整数或最多两位小数
	 */
	public static boolean isMoney(String str) {
		// Rejects leading zeros and a bare point: "0.5" and "12" pass, "01" and "1." fail.
		return str != null && str.matches("^(0|[1-9]\\d*)(\\.\\d{1,2})?$");
	}

	/**
	 * 中文姓名，允许少数民族姓名中的"·"
	 */
	public static boolean isChineseName(String str) {
		// The length check rejects a single character, which the pattern alone would accept.
		return str != null && str.length() >= 2 && str.matches("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
	}

	/**
	 * 16~19位数字的银行卡号
	 */
	public static boolean matchBankCard(String str) {
		return str != null && str.matches("^\\d{16,19}$");
	}

	/**
	 * 全部为数字
	 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("^\\d+$");
	}

	/**
	 * 整数或小数
	 */
	public static boolean isNum(String str) {
		// Allows a leading minus, unlike isNumeric; ".5" and "5." fail.
		return str != null && str.matches("^-?\\d+(\\.\\d+)?$");
	}

	/**
	 * 身份证号码校验（GB 11643）
	 * 
	 * @return "" 表示有效，否则为错误提示
	 */
	@SuppressLint("SimpleDateFormat")
	public static String IDCardValidate(String IDStr) throws ParseException {
		String Ai;
		if (IDStr.length() == 18) {
			Ai = IDStr.substring(0, 17);
		} else if (IDStr.length() == 15) {
			// A 15-digit number becomes 17 characters by inserting "19" after the six area digits,
			// so its two-digit year reads as 19yy. The later checks then see the same layout as in
			// an 18-digit number.
			Ai = IDStr.substring(0, 6) + "19" + IDStr.substring(6, 15);
		} else {
			return "身份证号码长度应该为15位或18位。";
		}
		if (!isNumeric(Ai)) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates such as month 13 or 30 February instead of
		// rolling them over.
		format.setLenient(false);
		Date birthday;
		try {
			birthday = format.parse(Ai.substring(6, 14));
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		Calendar min = Calendar.getInstance();
		min.set(1900, Calendar.JANUARY, 1);
		// Accepts birthdays from 1 January 1900 up to the current moment.
		if (birthday.after(new Date()) || birthday.before(min.getTime())) {
			return "身份证生日不在有效范围。";
		}
		String area = "11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91";
		if (!("," + area + ",").contains("," + Ai.substring(0, 2) + ",")) {
			return "身份证地区编码错误。";
		}
		if (IDStr.length() == 18) {
			int[] wi = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (Ai.charAt(i) - '0') * wi[i];
			}
			// sum % 11 picks the expected check character: remainder 0 gives '1', 1 gives '0' and
			// 2 gives 'X'. The input's last character is upper-cased, so 'x' also passes.
			char check = "10X98765432".charAt(sum % 11);
			if (Character.toUpperCase(IDStr.charAt(17)) != check) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}

	/**
	 * 去掉输入中的表情符号
	 */
	public static InputFilter getEmojiFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				boolean removed = false;
				String str = source.subSequence(start, end).toString();
				for (int i = 0; i < str.length(); ) {
					int cp = str.codePointAt(i);
					// Drops code points above U+FFFF, the U+2600–U+27BF block, U+FE0F and U+200D;
					// a surrogate pair is read and skipped as one code point.
					if (Character.isSupplementaryCodePoint(cp) || (cp >= 0x2600 && cp <= 0x27BF)
							|| cp == 0xFE0F || cp == 0x200D) {
						removed = true;
					} else {
						sb.appendCodePoint(cp);
					}
					i += Character.charCount(cp);
				}
				// null tells the framework to accept the source unchanged; returning the stripped
				// text replaces it.
				return removed ? sb.toString() : null;
			}
		};
	}

	/**
	 * 金额输入：数字，最多两位小数
	 */
	public static InputFilter getDecimInputFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Builds the text as it would look after the edit, so a paste or a deletion is
				// judged as a whole.
				String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				// Returning "" rejects the edit. The pattern also lets "" and "." through, so the
				// field can be cleared or the point typed first, while "1.234" is blocked.
				return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
			}
		};
	}

	/**
	 * 不允许输入单引号
	 */
	public static InputFilter getDanYinHaoInputFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String str = source.subSequence(start, end).toString();
				return str.contains("'") ? str.replace("'", "") : null;
			}
		};
	}

	/**
	 * 身份证号输入：数字和X，最多18位
	 */
	public static InputFilter getIDNumberInputFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				// Only the characters and the length are limited: X or x may appear at any
				// position.
				return result.matches("[0-9Xx]{0,18}") ? null : "";
			}
		};
	}

	/**
	 * 聊天时间：当天显示"HH:mm"，当年显示"MM-dd HH:mm"，否则"yyyy-MM-dd HH:mm"
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFormatTime(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		String pattern;
		// The year is compared first, so the same day of the year in another year still shows the
		// full date.
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/**
	 * "yyyy-MM-dd HH:mm"
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFormatTime2(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * "yyyy年MM月dd日 HH:mm"
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFormatTime3(long time) {
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(time));
	}

	/**
	 * "MM-dd HH:mm"
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFormatTime4(long time) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * 毫秒时间戳格式化为"yyyy-MM-dd HH:mm"，其他文字原样返回
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDate(String date) {
		// A null date isn't numeric and comes back as null; a digit string too long for a long
		// makes parseLong throw.
		if (isNumeric(date)) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(date)));
		}
		return date;
	}

	/**
	 * 两点间的距离（米，取整）
	 */
	public static String getDistance(double lat1, double lat2, double lon1, double lon2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		// Haversine formula; note the argument order lat1, lat2, lon1, lon2. e.g. two points one
		// degree of latitude apart give 0.01745 rad × 6378137, about 111319 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return String.valueOf(Math.round(s * 6378137.0));
	}

	/**
	 * 文字中出现的全部网址
	 */
	public static List<String> getUrls(String str) {
		List<String> urls = new ArrayList<String>();
		// Each find continues after the previous match, so every URL is collected in order of
		// appearance.
		Matcher matcher = Patterns.WEB_URL.matcher(str);
		while (matcher.find()) {
			urls.add(matcher.group());
		}
		return urls;
	}

	/**
	 * 整段文字是否为一个网址
	 */
	public static boolean isInternetUrl(String str) {
		return str != null && Patterns.WEB_URL.matcher(str.trim()).matches();
	}

	/**
	 * 没有协议头的网址补上"http://"
	 */
	public static String getFullUrl(String url) {
		String str = url.trim();
		String lower = str.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			return str;
		}
		return "http://" + str;
	}

	/**
	 * 本地好友表中的联系人，没有时为null
	 */
	public static AZSortEntity getLocalUserInfo(int userid) {
		return DBManger.getInstance(BaseApplication.getInstance()).SearchAZSortEntityByUserid(String.valueOf(userid));
	}

	/**
	 * 显示名：备注 > 昵称 > 手机号
	 */
	public static String getShowName(AZSortEntity entity) {
		if (entity == null) {
			return "";
		}
		// isData skips null, blank and "null" values, so a blank alias falls back to the nickname.
		if (isData(entity.getAlias())) {
			return entity.getAlias();
		}
		if (isData(entity.getNickname())) {
			return entity.getNickname();
		}
		return isData(entity.getMobile()) ? entity.getMobile() : "";
	}

	/**
	 * 开关设置，默认打开
	 */
	public static boolean getSettingValue(Context context, String key) {
		// A key that was never written reads as true.
		return context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE).getBoolean(key, true);
	}

	public static void setSettingValue(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		// commit writes synchronously and returns only once the write has finished.
		editor.commit();
	}

	/**
	 * 存储卡根目录，没有存储卡时为""
	 */
	public static String getSDPath() {
		if (isSDCard_Exist() == 1) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return "";
	}

	/**
	 * 存储卡已挂载返回1，否则0
	 */
	public static int isSDCard_Exist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 0;
	}

	/**
	 * 存储卡可用空间（MB）
	 */
	public static long getSDFreeSize() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Integer division rounds down: 1,500,000 bytes gives 1 MB.
		return sf.getAvailableBytes() / 1024 / 1024;
	}

	/**
	 * 存储卡可用空间（MB）
	 */
	public static long getSDFreeSize1() {
		return getSDFreeSize();
	}

	/**
	 * 存储卡总空间（MB）
	 */
	public static long getSDAllSize2() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return sf.getTotalBytes() / 1024 / 1024;
	}

	/**
	 * 当前连接的是否为WiFi
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 语音文件目录，以"/"结尾
	 */
	public static String getVoicePath() {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/bangbang/voice");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Created if missing; the trailing separator lets callers append a file name directly.
		return dir.getPath() + File.separator;
	}

	/**
	 * 收起软键盘
	 */
	public static void hideInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 消息轮询结果中的 msgs 是否有内容
	 */
	public static boolean isMessageData(String data) {
		try {
			// optString gives "" for a missing key, and parsing "" as an array throws, so absent,
			// non-array or malformed data all return false.
			return new JSONArray(new JSONObject(data).optString("msgs")).length() > 0;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * 把 zip 包解压到 outDir，出错只记日志
	 */
	public static void upZipFolder(String zipPath, String outDir) {
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new FileInputStream(zipPath));
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(outDir, entry.getName());
				// Entries whose resolved path lies outside outDir, such as "../x", are skipped.
				if (!file.getCanonicalPath().startsWith(new File(outDir).getCanonicalPath() + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created because an archive may list files without separate
				// directory entries.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int len;
					// read returns -1 at the end of the current entry, so only that entry's bytes
					// go into this file.
					while ((len = zis.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			LogUtil.getLogger().e(e);
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					LogUtil.getLogger().e(e);
				}
			}
		}
	}
}
