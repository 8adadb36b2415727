/*
 * Keeps one chemical-dictionary manufacturer as two strings, EnterpriseName and Mid, both null
 * until their setters store an argument unchecked.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * One manufacturer of the chemical dictionary.
 */
public class HGManuesBean implements Serializable {

    private String EnterpriseName;
    private String Mid;

    public void setEnterpriseName(String EnterpriseName) {
        this.EnterpriseName = EnterpriseName;
    }

    public String getEnterpriseName() {
        return EnterpriseName;
    }

    public void setMid(String Mid) {
        this.Mid = Mid;
    }

    public String getMid() {
        return Mid;
    }
}
