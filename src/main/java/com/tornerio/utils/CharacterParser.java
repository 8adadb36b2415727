/*
 * One lazily created parser turns names into pinyin by handing the text to PinyinConverter's
 * shared instance. It keeps no state of its own.
 */
package com.tornerio.utils;

import com.tornerio.view.PinyinConverter;

/**
 * Pinyin of names for the letter-sorted friend list.
 */
public class CharacterParser {

    private static CharacterParser instance;

    private CharacterParser() {
    }

    /**
     * Synchronized so that two threads making the first call together still build only one parser.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /** The pinyin of text in lower case without spaces; "" for null. */
    public String toPinyin(String text) {
        return PinyinConverter.getInstance().toPinyin(text);
    }
}
