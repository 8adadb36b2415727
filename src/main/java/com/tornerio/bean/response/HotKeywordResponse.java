/*
 * Wraps a reply holding a plain list of keyword strings; Data stays null until setData is called.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the hot search words.
 */
public class HotKeywordResponse implements Serializable {

    private List<String> Data;

    public void setData(List<String> Data) {
        this.Data = Data;
    }

    public List<String> getData() {
        return Data;
    }
}
