/*
 * Keeps one chemical-dictionary variety as two strings, MaterialName and Vid, both null until
 * their setters store an argument unchecked.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * One variety of the chemical dictionary.
 */
public class HGVaritesBean implements Serializable {

    private String MaterialName;
    private String Vid;

    public void setMaterialName(String MaterialName) {
        this.MaterialName = MaterialName;
    }

    public String getMaterialName() {
        return MaterialName;
    }

    public void setVid(String Vid) {
        this.Vid = Vid;
    }

    public String getVid() {
        return Vid;
    }
}
