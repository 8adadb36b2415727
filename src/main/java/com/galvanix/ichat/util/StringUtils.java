/*
 * Static, stateless text helpers used across the app: null-tolerant emptiness checks, URL and
 * file-name handling, width measurement where CJK characters count double, number trimming through
 * BigDecimal, and date reformatting. Each date method builds a fresh SimpleDateFormat in the CHINA
 * locale per call, and tranCommonTime and tranDynamicTime both read the DATE_TIME pattern. All
 * number formatters end in formatDouble(String), which only changes text that isNumeric accepts.
 * Most helpers turn null into an empty string rather than throwing.
 */
package com.galvanix.ichat.util;

import com.tornerio.utils.ApiUrls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * String helpers: emptiness, URL encoding, number and date text, and stream reading.
 */
public class StringUtils {

    /**
     * The date-time layout that tranCommonTime and tranDynamicTime parse.
     */
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * A String argument binds to this overload rather than the Object one, since CharSequence is
     * the more specific type.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** For values that are not text (beans, numbers): empty when null or when their text is. */
    public static boolean isEmpty(Object value) {
        // Relies on toString, so an object whose toString returns "" counts as empty.
        return value == null || value.toString().length() == 0;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    /** URL-encodes the text as UTF-8; "" for null. */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Spaces become "+" and non-ASCII characters become %XX escapes of their UTF-8 bytes.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String getUUID() {
        // A random UUID with its four hyphens removed, giving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        // Besides ideographs this also counts CJK punctuation, full- and half-width forms and
        // general punctuation such as curly quotes, so indexFixedLength gives those width 2 as
        // well.
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /** Whether the text contains a Chinese character. */
    public static boolean isChinese(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (isChinese(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the text is a number (digits with an optional sign and decimal point). */
    public static boolean isNumeric(String text) {
        // Surrounding spaces are allowed, but exponents and bare points are not: " -3.5 " passes,
        // while "1.", ".5" and "1E3" fail.
        return text != null && text.trim().matches("[-+]?\\d+(\\.\\d+)?");
    }

    /** The file name part of a URL or path (after the last "/"). */
    public static String getSubString(String url) {
        if (url == null) {
            return "";
        }
        // With no slash, lastIndexOf gives -1, so the whole string is returned; a trailing slash
        // gives "".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** The URL of a stored file from its key; a full URL is kept. */
    public static String getOSSFileURI(String key) {
        if (isEmpty(key)) {
            return "";
        }
        if (key.startsWith("http://") || key.startsWith("https://")) {
            return key;
        }
        // A single leading slash is dropped before joining, so "/img/a.png" and "img/a.png" give
        // the same URL.
        return ApiUrls.FILE_BASE + (key.startsWith("/") ? key.substring(1) : key);
    }

    /** The title without its leading "[...]" tag. */
    public static String replaceForString(String text) {
        if (text == null) {
            return "";
        }
        // Only one bracketed tag at the very start is removed, together with the spaces around it:
        // " [News] Hi [x]" gives "Hi [x]".
        return text.replaceFirst("^\\s*\\[[^\\]]*\\]\\s*", "");
    }

    /** Keeps letters, digits, Chinese characters, "_" and "-". */
    public static String stringFilter(String text) {
        if (text == null) {
            return "";
        }
        // The kept Chinese range is only the basic ideograph block, which is narrower than
        // isChinese, so CJK punctuation is dropped here.
        return text.replaceAll("[^a-zA-Z0-9\\u4E00-\\u9FA5_\\-]", "");
    }

    /**
     * Measures text where a Chinese character counts 2 and any other 1. Returns {the index
     * where the width first goes past limit, or -1 when it never does; the whole width}.
     */
    public static int[] indexFixedLength(String text, int limit) {
        int[] result = {-1, 0};
        if (text == null) {
            return result;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            // With limit 3 and text "ab中", the widths run 1, 2, 4, so the result is {2, 4}; only
            // the first crossing is recorded while the total keeps counting.
            width += isChinese(text.charAt(i)) ? 2 : 1;
            if (width > limit && result[0] == -1) {
                result[0] = i;
            }
        }
        result[1] = width;
        return result;
    }

    /** Reads the stream to its end as UTF-8 text. */
    public static String initVariableStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Reads in 4 KB chunks until the end of the stream; the stream is left open for the caller
        // to close.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Decoding only after all bytes are collected keeps multi-byte characters that were split
        // across chunks intact.
        return out.toString("UTF-8");
    }

    /** A number without needless decimals: "12.50" gives "12.5", "3.0" gives "3". */
    public static String formatDouble(String value) {
        if (isEmpty(value) || !isNumeric(value)) {
            // Non-numeric text comes back unchanged, so formatDouble(double) returns a value such
            // as "1.0E10" as it is, because isNumeric rejects the exponent.
            return value == null ? "" : value;
        }
        BigDecimal decimal = new BigDecimal(value.trim()).stripTrailingZeros();
        // toPlainString avoids exponent form, so "100" (stripped to 1E+2) still prints as "100";
        // any zero, such as "0.000", is printed as "0".
        return decimal.compareTo(BigDecimal.ZERO) == 0 ? "0" : decimal.toPlainString();
    }

    public static String formatDouble(double value) {
        return formatDouble(Double.toString(value));
    }

    public static String tranDouble(String value) {
        return formatDouble(value);
    }

    public static String tranDouble(double value) {
        return formatDouble(value);
    }

    /** Reformats a date text from one pattern to another; the text as it is when it does not fit. */
    public static String tranDiffDateFormat(String date, String fromPattern, String toPattern) {
        if (isEmpty(date)) {
            return "";
        }
        try {
            Date parsed = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date.trim());
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /** A date text in fromPattern shown as "yyyy-MM-dd". */
    public static String tranDiffDateFormat(String date, String fromPattern) {
        return tranDiffDateFormat(date, fromPattern, "yyyy-MM-dd");
    }

    /** "yyyy-MM-dd HH:mm:ss" shown as "MM-dd HH:mm". */
    public static String tranCommonTime(String date) {
        return tranDiffDateFormat(date, DATE_TIME, "MM-dd HH:mm");
    }

    /** A moment's time: "刚刚", "5分钟前", "3小时前", "昨天 HH:mm", or "MM-dd HH:mm". */
    public static String tranDynamicTime(String date) {
        if (isEmpty(date)) {
            return "";
        }
        Date parsed;
        try {
            parsed = new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(date.trim());
        } catch (ParseException e) {
            return date;
        }
        // A date in the future gives a negative difference and so shows "刚刚".
        long diff = System.currentTimeMillis() - parsed.getTime();
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Integer division rounds down, so 150000 ms gives "2分钟前".
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // This counts elapsed time, not calendar days: anything 24 to 48 hours old is labelled
        // yesterday with its clock time.
        if (diff < 48 * 60 * 60 * 1000L) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(parsed);
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(parsed);
    }

    /** A time in milliseconds as "yyyy-MM-dd". */
    public static String transformTimeByDay(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** A time in milliseconds, or a date text, as "yyyy-MM-dd". */
    public static String transformTimeByDay(String time) {
        if (isEmpty(time)) {
            return "";
        }
        String trimmed = time.trim();
        // Nine or more digits are read as epoch milliseconds; any other text is assumed to start
        // with a yyyy-MM-dd date and is cut to its first ten characters.
        if (trimmed.matches("\\d{9,}")) {
            return transformTimeByDay(Long.parseLong(trimmed));
        }
        return trimmed.length() > 10 ? trimmed.substring(0, 10) : trimmed;
    }
}
