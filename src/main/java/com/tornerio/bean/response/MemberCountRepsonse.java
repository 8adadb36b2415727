/*
 * Holds a current and a limit member count, both as strings; comparing them needs parsing first,
 * e.g. "48" and "50" parse to 48 and 50.
 */
package com.tornerio.bean.response;

import java.io.Serializable;

/**
 * Reply with the member count and limit of a group.
 */
public class MemberCountRepsonse implements Serializable {

    private String CurrentCount;
    private String LimitCount;

    public void setCurrentCount(String CurrentCount) {
        this.CurrentCount = CurrentCount;
    }

    public String getCurrentCount() {
        return CurrentCount;
    }

    public void setLimitCount(String LimitCount) {
        this.LimitCount = LimitCount;
    }

    public String getLimitCount() {
        return LimitCount;
    }
}
