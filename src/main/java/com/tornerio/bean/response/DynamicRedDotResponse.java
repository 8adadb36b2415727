/*
 * Holds a reply as public mutable fields with no accessors: a success flag plus a list of entries,
 * each pairing an integer count with a head image string.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the new moments counts shown as a red dot.
 */
public class DynamicRedDotResponse implements Serializable {

    public boolean IsSuccess;
    public TypesBean Types;

    public static class TypesBean implements Serializable {

        public List<EventCurrBean> EventCurr;

        public static class EventCurrBean implements Serializable {

            public int Cnt;
            public String HeadImg;
        }
    }
}
