package com.tornerio.bean;

import java.io.Serializable;

public class ScanLoginBean implements Serializable {

    private int State;

    public void setState(int State) {
        this.State = State;
    }

    public int getState() {
        return State;
    }
}
