package velvenor.freedom.tools;

import android.icu.text.Transliterator;

/**
 * Spells Chinese characters in pinyin (lower case, no tone marks, no spaces) through the
 * platform's ICU "Han-Latin" transliteration; other characters stay as they are.
 */
public class ChinesePinYinMap {

    private static Transliterator transliterator;

    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }

    /** The pinyin of the text ("张三" gives "zhangsan"); null stays null. */
    public static String getFullPinyin(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length() * 4);
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                sb.append(transliterator().transliterate(ch).replace(" ", "").toLowerCase());
            } else {
                sb.append(ch);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }
}
