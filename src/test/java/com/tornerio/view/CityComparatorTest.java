/*
 * Checks that CityComparator orders city maps by their "model" and "headChar" entries. A map with
 * model "@" goes first and one with model "#" goes last. Maps with an empty model sort by head
 * letter in between.
 */
package com.tornerio.view;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CityComparatorTest {
    /**
     * Each city is a map holding just the two keys that the sorted result is checked through.
     */
    private static Map<String, String> city(String model, String headChar) {
        Map<String, String> m = new HashMap<String, String>();
        m.put("model", model);
        m.put("headChar", headChar);
        return m;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void hotCitiesFirstOthersLastRestByLetter() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        list.add(city("#", "Z"));
        list.add(city("", "S"));
        // "@" is given letter B, which by letter alone would follow A, so the first assertion
        // holds only if the model outranks the letter.
        list.add(city("@", "B"));
        list.add(city("", "A"));
        Collections.sort(list, new CityComparator());
        assertEquals("@", list.get(0).get("model"));
        assertEquals("A", list.get(1).get("headChar"));
        assertEquals("S", list.get(2).get("headChar"));
        assertEquals("#", list.get(3).get("model"));
    }
}
