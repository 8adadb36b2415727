/*
 * Wraps a string map in a Serializable object, so the map can be put where only Serializable
 * values are accepted.
 */
package com.tornerio.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A string map that can travel in an Intent extra or a Bundle.
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * setMap stores the given map itself. Serializing this object then needs that map's class to
     * be Serializable, as HashMap is.
     */
    private Map<String, String> map = new HashMap<String, String>();

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
