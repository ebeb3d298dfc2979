package cn.valririo.www.util;

import java.util.Locale;

/**
 * Small string checks and the clean-up of typed or scanned keywords.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** True when the text is null or holds only white space. */
    public static boolean isBlank(CharSequence str) {
        return str == null || str.toString().trim().isEmpty();
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isNullOrEmpty(CharSequence str) {
        return isEmpty(str);
    }

    /** The text without surrounding blanks; null stays null. */
    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    /**
     * A keyword with line breaks, tabs and surrounding blanks removed.
     */
    public static String normalize(String keyword) {
        if (keyword == null) {
            return null;
        }
        return keyword.replace("\r", "").replace("\n", "").replace("\t", "").trim();
    }

    /**
     * A scanned code made ready for a product search: normalized and without inner spaces.
     */
    public static String toSearchKeyword(String code) {
        String keyword = normalize(code);
        return keyword == null ? null : keyword.replace(" ", "");
    }

    /**
     * Whether text holds the given part, ignoring case (a device model such as "DT50" matches
     * "DT").
     */
    public static boolean matches(String text, String part) {
        if (text == null || part == null) {
            return false;
        }
        return text.toUpperCase(Locale.ROOT).contains(part.toUpperCase(Locale.ROOT));
    }

    /**
     * The text with what a receipt printer cannot print (control characters other than line breaks,
     * and characters outside the basic plane such as emoji) replaced by the replacement.
     */
    public static String cleanText(String text, String replacement) {
        if (text == null) return null;
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            i += Character.charCount(c);
            if ((Character.isISOControl(c) && c != '\n' && c != '\r') || Character.isSupplementaryCodePoint(c)) {
                out.append(replacement);
            } else {
                out.appendCodePoint(c);
            }
        }
        return out.toString();
    }

    /** The text made safe inside a quoted SQL literal: each single quote doubled. */
    public static String escape(String str) {
        return str == null ? "" : str.replace("'", "''");
    }

    /** Whether the text holds something other than blanks. */
    /** True when the text has a character other than white space. */
    public static boolean hasText(CharSequence str) {
        return !isBlank(str);
    }

    /** The most characters a free text field (address, remark) takes. */
    public static final int MAX_TEXT_LENGTH = 100;

    /** Filters limiting a free text field to MAX_TEXT_LENGTH characters. */
    public static android.text.InputFilter[] getMaxLengthFilters() {
        return new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(MAX_TEXT_LENGTH)};
    }

    /** The text, or the default when it is null. */
    public static String nullToDefault(String str, String defaultStr) {
        return str == null ? defaultStr : str;
    }

    /** A search keyword made safe for a quoted SQLite literal: trimmed, each single quote doubled. */
    public static String sqliteEscape(String keyword) {
        return escape(keyword == null ? null : keyword.trim());
    }

    /** Whether a typed or scanned keyword is worth a search: it holds something other than blanks. */
    public static boolean isValidKeyword(String keyword) {
        return hasText(keyword);
    }

    /** Whether the text has at least one character. */
    public static boolean isNotNullOrEmpty(CharSequence str) {
        return !isNullOrEmpty(str);
    }

    /** The filters a free-text field gets: at most 100 characters, no line breaks. */
    public static android.text.InputFilter[] getInputFilters() {
        android.text.InputFilter noLineBreaks = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (c == '\n' || c == '\r') {
                    return source.subSequence(start, end).toString().replace("\n", "").replace("\r", "");
                }
            }
            return null;
        };
        return new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(100), noLineBreaks};
    }

    /** True when the text holds something other than blanks. */
    public static boolean isNotBlank(CharSequence str) {
        return str != null && str.toString().trim().length() > 0;
    }

    /** What the paths of the files this app downloads hold (files without it are not the app's to delete). */
    public static final String APP_PATH_MARK = "warehouseJob";

    /** The last part of a path or URL. */
    public static String getFileName(String path) {
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The last part of a path or URL without its extension. */
    public static String getFileBaseName(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The columns the text takes on a printer: a wide (CJK, full-width) character two, others one. */
    public static int getDisplayWidth(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += text.charAt(i) > 0x2E7F ? 2 : 1;
        }
        return width;
    }

    /**
     * The text with each character the service cannot store (those outside the basic plane, as
     * emoji) put as the replacement; null stays null.
     */
    public static String filterUnSuportChar(String text, String replacement) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        text.codePoints().forEach(cp -> {
            if (Character.isSupplementaryCodePoint(cp)) {
                sb.append(replacement);
            } else {
                sb.appendCodePoint(cp);
            }
        });
        return sb.toString();
    }
}
