/*
 * Checks the pinyin helpers and the friend-list comparator. Chinese text must come back as
 * lowercase pinyin, with spaces dropped and Latin letters lowered. A name's first letter must be
 * its capital initial, or "#" when it starts with a digit. Sorting must put "@" first, then A to
 * Z, then "#" last.
 */
package com.tornerio.utils;

import static org.junit.Assert.assertEquals;

import com.tornerio.bean.SortModel;
import com.tornerio.view.PinyinConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PinyinSortTest {

    @Test
    public void chineseTurnsIntoLowerCasePinyinWithoutSpaces() {
        assertEquals("chongqing", PinyinConverter.getInstance().toPinyin("重庆"));
        // This assertion goes through CharacterParser rather than PinyinConverter, so both helpers
        // are held to the same output for mixed Chinese and Latin text.
        assertEquals("zhangsanabc", CharacterParser.getInstance().toPinyin("张三 ABC"));
        assertEquals("Z", PinyinConverter.getInstance().getFirstLetter("张三"));
        assertEquals("#", PinyinConverter.getInstance().getFirstLetter("123"));
    }

    /**
     * Builds a SortModel with only its sort letter set, the one field these assertions read back.
     */
    private static SortModel friend(String letter) {
        SortModel model = new SortModel();
        model.setSortLetters(letter);
        return model;
    }

    @Test
    public void friendsSortByLetterWithOthersLast() {
        List<SortModel> list = new ArrayList<SortModel>();
        // Inserted as #, Z, A, @ so that every element has to move to reach the expected @, A, Z,
        // #.
        list.add(friend("#"));
        list.add(friend("Z"));
        list.add(friend("A"));
        list.add(friend("@"));
        Collections.sort(list, new PinyinComparator());
        assertEquals("@", list.get(0).getSortLetters());
        assertEquals("A", list.get(1).getSortLetters());
        assertEquals("Z", list.get(2).getSortLetters());
        assertEquals("#", list.get(3).getSortLetters());
    }
}
