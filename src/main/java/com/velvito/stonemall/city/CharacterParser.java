/*
 * Offers one shared instance whose getSelling walks the tokens that HanziToPinyin returns for a
 * string and joins them: pinyin tokens are lowercased, and other tokens are copied from the source
 * text.
 */
package com.velvito.stonemall.city;

import com.hyphenate.util.HanziToPinyin;

/**
 * 汉字转拼音，用于城市名按拼音搜索。转换交给聊天 SDK 自带的 HanziToPinyin。
 */
public class CharacterParser {

    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 把一个词转成小写的全拼，如“北京”得“beijing”；非汉字原样保留。
     */
    public String getSelling(String chs) {
        // Tokens are appended with no separator, so the syllables run together.
        StringBuilder buffer = new StringBuilder();
        for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(chs)) {
            if (token.type == HanziToPinyin.Token.PINYIN) {
                buffer.append(token.target.toLowerCase());
            } else {
                buffer.append(token.source);
            }
        }
        return buffer.toString();
    }
}
