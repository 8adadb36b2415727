/*
 * Holds one tracking entry as five plain strings, each with a setter and getter, and is
 * Serializable as a single object.
 */
package com.tornerio.bean.response;

import java.io.Serializable;

/**
 * One step of a delivery's tracking.
 */
public class LogisticsResponse implements Serializable {

    private String LogisticsCom;
    private String LogisticsInfo;
    private String LogisticsNO;
    /**
     * NodeTime is raw text; this class neither parses nor orders it, so a list of entries keeps
     * whatever order it was built in.
     */
    private String NodeTime;
    /**
     * Status is free text, not an enum, so any value is accepted, including null.
     */
    private String Status;

    public void setLogisticsCom(String LogisticsCom) {
        this.LogisticsCom = LogisticsCom;
    }

    public String getLogisticsCom() {
        return LogisticsCom;
    }

    public void setLogisticsInfo(String LogisticsInfo) {
        this.LogisticsInfo = LogisticsInfo;
    }

    public String getLogisticsInfo() {
        return LogisticsInfo;
    }

    public void setLogisticsNO(String LogisticsNO) {
        this.LogisticsNO = LogisticsNO;
    }

    public String getLogisticsNO() {
        return LogisticsNO;
    }

    public void setNodeTime(String NodeTime) {
        this.NodeTime = NodeTime;
    }

    public String getNodeTime() {
        return NodeTime;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getStatus() {
        return Status;
    }
}
