/*
 * Carries one int state that reads 0 until set; this class does not check which values are
 * allowed.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * Reply of the QR-code login on the web.
 */
public class ScanLoginBean implements Serializable {

    private int State;

    public void setState(int State) {
        this.State = State;
    }

    public int getState() {
        return State;
    }
}
