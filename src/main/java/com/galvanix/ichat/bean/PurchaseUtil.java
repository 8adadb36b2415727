package com.galvanix.ichat.bean;

import java.io.Serializable;

public class PurchaseUtil implements Serializable {

    public String companyname;
    public String LogisticsName;
    public String number;
    public String productImg;
    public String productTitle;
    public String unit;
    private float ALLMoney;
    private String CurPrice;

    public void setALLMoney(float ALLMoney) {
        this.ALLMoney = ALLMoney;
    }

    public float getALLMoney() {
        return ALLMoney;
    }

    public void setCurPrice(String CurPrice) {
        this.CurPrice = CurPrice;
    }

    public String getCurPrice() {
        return CurPrice;
    }
}
