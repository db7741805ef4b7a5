package com.seltanex.soltefen.helper;

/** Word-level changes of text. */
public class WordUtils {

    /**
     * Upper-cases the first letter of each word (words are split by whitespace); the other letters
     * stay as they are: "mary ann" gives "Mary Ann". Null stays null.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                wordStart = true;
                sb.append(c);
            } else {
                sb.append(wordStart ? Character.toTitleCase(c) : c);
                wordStart = false;
            }
        }
        return sb.toString();
    }
}
