package cn.valririo.www.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/** Pinyin forms of Chinese text, for searching names by their initials typed in Latin letters. */
public class PinyinUtil {

    /** The first letter of each Chinese character's pinyin; other characters as they are. */
    public static String converterToFirstSpell(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null) {
            return "";
        }
        for (char c : text.toCharArray()) {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            sb.append(pinyins != null && pinyins.length > 0 && !pinyins[0].isEmpty() ? pinyins[0].charAt(0) : c);
        }
        return sb.toString();
    }
}
