/*
 * Pairs a group title with a list of rows of any element type, so one class serves every group and
 * readers must cast each element to the row type they expect.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One group of the commerce-file page: its title and the rows under it (base-info items,
 * investors, staff, branches or changes).
 */
public class CommerceFileBean implements Serializable {

    /**
     * Because of the wildcard, any list can be stored here, but nothing except null can be added
     * through the List<?> that getT returns.
     */
    private List<?> T;
    private String TopTitle;

    public void setT(List<?> T) {
        this.T = T;
    }

    public List<?> getT() {
        return T;
    }

    public void setTopTitle(String TopTitle) {
        this.TopTitle = TopTitle;
    }

    public String getTopTitle() {
        return TopTitle;
    }
}
