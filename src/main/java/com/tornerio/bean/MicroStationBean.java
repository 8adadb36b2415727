/*
 * Holds two parallel status parts, Qr and Web, each an Info text plus an int Status. QrBean and
 * WebBean have the same shape but are separate types, so a change to one does not carry over to
 * the other.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * Reply with the state of the user's QR card and web page.
 */
public class MicroStationBean implements Serializable {

    /**
     * Either part may be null if never set, independently of the other.
     */
    private QrBean Qr;
    private WebBean Web;

    public void setQr(QrBean Qr) {
        this.Qr = Qr;
    }

    public QrBean getQr() {
        return Qr;
    }

    public void setWeb(WebBean Web) {
        this.Web = Web;
    }

    public WebBean getWeb() {
        return Web;
    }

    public static class QrBean implements Serializable {

        private String Info;
        /**
         * An unset Status reads as 0; this class gives no meaning to any value.
         */
        private int Status;

        public void setInfo(String Info) {
            this.Info = Info;
        }

        public String getInfo() {
            return Info;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public int getStatus() {
            return Status;
        }
    }

    public static class WebBean implements Serializable {

        private String Info;
        /**
         * Same rule as in QrBean: an unset Status reads as 0, and Info may be null.
         */
        private int Status;

        public void setInfo(String Info) {
            this.Info = Info;
        }

        public String getInfo() {
            return Info;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public int getStatus() {
            return Status;
        }
    }
}
