/*
 * Mutable row with public fields. The constructors set only type, key and value, and leave number
 * and the investor fields for the caller to assign.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * One row of a company detail list. Type 1 is a section title (key), type 2 a key/value line and
 * type 3 a numbered shareholder row that fills the investor fields.
 */
public class CompanyDetailItem implements Serializable {

    public int type;
    public String key;
    public String value;
    public int number;
    public String investorName;
    public String paidAmount;
    public String paidTime;
    public String paidType;
    public String subscribeAmount;
    public String subscribeTime;
    public String subscribeType;

    /**
     * Leaves type at 0 and every string null until fields are assigned.
     */
    public CompanyDetailItem() {
    }

    /**
     * Shorthand for a key/value row: new CompanyDetailItem("a", "b") delegates as this(2, "a",
     * "b"), so type becomes 2.
     */
    public CompanyDetailItem(String key, String value) {
        this(2, key, value);
    }

    public CompanyDetailItem(int type, String key, String value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }
}
