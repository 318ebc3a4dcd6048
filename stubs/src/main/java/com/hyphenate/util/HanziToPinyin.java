/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.util.HanziToPinyin (the SDK's native core,
 * libhyphenate.so, cannot run on this host, so the SDK is not on the class path): splits a text into
 * tokens, one PINYIN token per Chinese character, carrying its pinyin without tones (through the
 * framework's ICU transliterator "Han-Latin; Latin-ASCII"), and one token for each run of other text.
 */
package com.hyphenate.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

public class HanziToPinyin {

    public static class Token {
        public static final int PINYIN = 2;
        /** Text that is not a Chinese character, or one without a known pinyin. */
        static final int UNKNOWN = 3;

        /** PINYIN or UNKNOWN. */
        public int type;
        /** The text the token was made from. */
        public String source;
        /** The pinyin of a PINYIN token; the source itself otherwise. */
        public String target;

        Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static final HanziToPinyin instance = new HanziToPinyin();

    private Transliterator transliterator;

    public static HanziToPinyin getInstance() {
        return instance;
    }

    /** The tokens of the text, in order; none for a null or empty text. */
    public synchronized ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        StringBuilder other = new StringBuilder();
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            i += Character.charCount(cp);
            String pinyin = Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN ? toPinyin(ch) : null;
            if (pinyin == null) {
                other.append(ch);
                continue;
            }
            if (other.length() > 0) {
                // Runs of Latin letters get UNKNOWN here too, where the SDK's HanziToPinyin gives
                // them a LATIN token type.
                tokens.add(new Token(Token.UNKNOWN, other.toString(), other.toString()));
                other.setLength(0);
            }
            tokens.add(new Token(Token.PINYIN, ch, pinyin));
        }
        if (other.length() > 0) {
            tokens.add(new Token(Token.UNKNOWN, other.toString(), other.toString()));
        }
        return tokens;
    }

    /** The pinyin of one Chinese character, or null when none is known. */
    private String toPinyin(String ch) {
        try {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            String pinyin = transliterator.transliterate(ch).trim();
            return pinyin.length() == 0 || pinyin.equals(ch) ? null : pinyin;
        } catch (Throwable e) {
            // without the transliteration rules, the character stays as it is
            return null;
        }
    }
}
