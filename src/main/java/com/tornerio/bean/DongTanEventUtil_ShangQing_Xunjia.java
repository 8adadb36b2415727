/*
 * Holds a single text id, UserCustomerId, through one accessor pair; it stays null until set.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * A product inquiry raised from a moments entry.
 */
public class DongTanEventUtil_ShangQing_Xunjia implements Serializable {

    private String UserCustomerId;

    public void setUserCustomerId(String UserCustomerId) {
        this.UserCustomerId = UserCustomerId;
    }

    public String getUserCustomerId() {
        return UserCustomerId;
    }
}
