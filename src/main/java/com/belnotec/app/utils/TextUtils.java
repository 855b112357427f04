/*
 * Text helpers for views and display strings: underline and clickable coloured spans on a
 * TextView, pulling a "+code" out of brackets, masking names, phone and card numbers, and
 * formatting or parsing dates. The Context passed to the constructor is used only by getJson,
 * which opens a file under the assets "json/" folder and reads it through readTextFile into one
 * string. The other helpers are static, or use no instance state even when they are instance
 * methods, and work only on their arguments, the current clock and the default locale and time
 * zone.
 */
package com.belnotec.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.belnotec.app.ui.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TextUtils {

    private Context mContext;

    public TextUtils(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * 添加下划线
     */
    public void addUnderlineText(TextView tvText, int start, int end) {
        tvText.setFocusable(true);
        tvText.setClickable(true);
        // The span indexes apply to the trimmed text, so start and end must fit 0 <= start <= end
        // <= trimmed length or setSpan throws IndexOutOfBoundsException.
        SpannableStringBuilder builder = new SpannableStringBuilder(tvText.getText().toString().trim());
        builder.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvText.setText(builder);
    }

    /*
     * ( 取出括号中的内容，并在之前加上+；若无括号则返回默认值，默认值为空时直接返回传入的字符串)
     */

    public String getCountryCodeBracketsInfo(String data, String defaultRtn) {
        // Uses the first "(" and the last ")", so "China(86)" gives "+86"; for "a)b(" the "("
        // comes after the ")" and the default is returned instead.
        if (data.contains("(") && data.contains(")")) {
            int firstIndex = data.indexOf("(");
            int lastIndex = data.lastIndexOf(")");
            if (firstIndex < lastIndex) {
                data = data.substring(firstIndex + 1, lastIndex);
                return "+" + data;
            }
        }
        // A null default returns the input unchanged, so callers get the original text rather than
        // null.
        return defaultRtn == null ? data : defaultRtn;
    }

    public static void addHyperlinks(TextView tvText, int start, int end, View.OnClickListener listener) {
        String data = tvText.getText().toString().trim();
        SpannableString sp = new SpannableString(data);
        // As in addUnderlineText, start and end index the trimmed text.
        sp.setSpan(new IntentSpan(listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(tvText.getContext().getResources()
                .getColor(R.color.blue)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvText.setText(sp);
        // LinkMovementMethod is needed so that touches on the span reach its click handling;
        // without it the text is only coloured.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * month is compared with Calendar.MONTH, which counts from 0, so January must be passed as 0.
     */
    public static int getAge(int year, int month, int day) {
        int age = 0;
        Calendar calendar = Calendar.getInstance();
        // Month and day are looked at only when the birth year is the current year; a birth in the
        // current year returns 1 once that month and day are reached, otherwise 0.
        if (calendar.get(Calendar.YEAR) == year) {// 同年
            if (calendar.get(Calendar.MONTH) == month) {// 同月
                if (calendar.get(Calendar.DAY_OF_MONTH) >= day) {
                    age = calendar.get(Calendar.YEAR) - year + 1;
                } else {
                    age = calendar.get(Calendar.YEAR) - year;
                }
            } else if (calendar.get(Calendar.MONTH) > month) {
                age = calendar.get(Calendar.YEAR) - year + 1;
            } else {
                age = calendar.get(Calendar.YEAR) - year;
            }
        } else {
            // For any other year the result is the plain year difference, so a birth 30 years back
            // gives 30 whatever its month and day.
            age = calendar.get(Calendar.YEAR) - year;
        }
        // Future birth years give a negative difference, which is clamped to 0.
        if (age < 0) {
            age = 0;
        }
        return age;
    }

    /**
     * 获取assets的文本
     */
    public String getJson(String fileName) {
        String result = null;
        if (null == fileName) {
            return result;
        }
        // Opens the file at assets/json/fileName; a failed open or read is swallowed and leaves
        // result null.
        String filePath = "json/" + fileName;
        InputStream in = null;
        try {
            in = mContext.getAssets().open(filePath);

            result = readTextFile(in);
        } catch (IOException e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                    in = null;
                }
            } catch (IOException e) {

            }
        }
        return result;
    }

    /**
     * 将输入流以字符串返回，读取失败时返回null
     */
    public String readTextFile(InputStream inputStream) {
        // readLine strips line endings and the lines are joined with nothing between them, so
        // "{\n}" becomes "{}"; an empty stream returns "".
        String readedStr = "";
        try {
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(
                    inputStream, "UTF-8"));
            String tmp = null;
            while ((tmp = bufReader.readLine()) != null) {
                readedStr += tmp;
            }
            bufReader.close();
            // The stream is closed here on success, and getJson closes it again in its finally
            // block.
            inputStream.close();
            return readedStr;
        } catch (UnsupportedEncodingException e) {
        } catch (IOException e) {
        }
        // Reached only after an encoding or read failure.
        return null;
    }

    public static String get5Text(String str) {
        if (Utility.isData(str)) {
            // Text that Utility.isPhoneNo accepts is masked as a phone number; other text of five
            // or more characters keeps its first two and last characters, so "abcdefg" becomes
            // "ab**g", and shorter text is returned unchanged.
            if (Utility.isPhoneNo(str)) {
                str = getShowPhoneNum(str);
            } else {
                int strLength = str.length();
                if (strLength >= 5) {
                    String dataStr = "";
                    dataStr = dataStr + str.substring(0, 2);
                    dataStr = dataStr + "**";
                    dataStr = dataStr + str.substring(
                            str.length() - 1, str.length());
                    str = dataStr;
                }
            }
        }
        return str;
    }

    /**
     * Keeps characters 0 to 2 and 7 to 10, so "12345678901" becomes "123****8901"; input shorter
     * than 11 characters makes substring throw, and characters after the eleventh are dropped.
     */
    public static String getShowPhoneNum(String phoneNum) {
        String tmp = "";
        tmp = tmp + phoneNum.substring(0, 3);
        tmp = tmp + "****";
        tmp = tmp + phoneNum.substring(7, 11);
        return tmp;
    }

    /**
     * 获取mask后的信用卡号码
     *
     * @param creditCardNum 原始的信用卡号码
     * @return 返回mask后的信用卡号码
     */
    public static String getShowCreditCardNum(String creditCardNum) {
        // Only the last four characters stay, so "1234567812345678" becomes "**** **** **** 5678";
        // input shorter than four characters throws.
        return "**** **** **** " + creditCardNum.substring(creditCardNum.length() - 4, creditCardNum.length());
    }

    @SuppressLint("SimpleDateFormat")
    public static String getFormatDate(long longTime) {
        // A new SimpleDateFormat is built on each call because the class is not thread-safe and
        // must not be shared; the date uses the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(longTime);
        return format.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDetailFormatDate(long longTime) {
        // HH is the 24-hour clock, so 3 pm shows as "15:00".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(longTime);
        return format.format(date);
    }

    /**
     * 返回YYYY-MM-DD对应的 long 日期数据
     */
    @SuppressLint("SimpleDateFormat")
    public static long getDateInMillis(String strDate) {
        // A string that does not parse returns 0, the same value as the epoch, so callers cannot
        // tell a parse failure from that date.
        long date = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date strtodate;
        try {
            // A parsed date becomes midnight of that day in the default time zone.
            strtodate = format.parse(strDate);
            date = strtodate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 获得日历，并设置时间
     */
    public static Calendar getCalendar(long timeInMillis) {
        // Uses the default time zone and locale, so the same millis can give different field
        // values on devices set to different zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return calendar;
    }
}
