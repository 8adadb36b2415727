/*
 * Data holder for an order line whose only logic is the float total; curPrice is private behind a
 * getter and setter, the other fields are public strings.
 */
package com.galvanix.ichat.bean;

import java.io.Serializable;

/**
 * One line of a purchase order: the product, its seller, the unit price and the quantity.
 */
public class PurchaseUtil implements Serializable {

    public String companyname;
    public String LogisticsName;
    public String number;
    public String productImg;
    public String productTitle;
    public String unit;
    private String curPrice;

    public String getCompanyname() {
        return companyname;
    }

    public void setCurPrice(String curPrice) {
        this.curPrice = curPrice;
    }

    public String getCurPrice() {
        return curPrice;
    }

    /**
     * The line total: unit price times quantity, 0 when either is missing or not a number.
     */
    public float getALLMoney() {
        try {
            // Example: curPrice "12.5" and number " 3 " give 12.5 × 3 = 37.5; a null field throws
            // NullPointerException and bad text throws NumberFormatException, both caught below.
            return Float.parseFloat(curPrice) * Integer.parseInt(number.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
