/*
 * Reply made of public fields in three levels: Types, then EventLists, then EventListsEntity rows.
 * There are no accessors, so callers read and assign the fields directly and must check each level
 * for null.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the moments entries of the user's circle.
 */
public class DynamicCircleEventUtil implements Serializable {

    public TypesEntity Types;

    public static class TypesEntity implements Serializable {

        public List<TypesEntity.EventListsEntity> EventLists;

        public static class EventListsEntity implements Serializable {

            public String CompanyAddress;
            public String CompanyName;
            public String DianZanCount;
            public String HeadImg;
            /**
             * ImageHeight and ImageWidth are text, so they must be parsed before any arithmetic.
             */
            public String ImageHeight;
            public String ImageWidth;
            /**
             * Six separate image fields rather than a list, so a seventh image has no slot and
             * unused slots stay null.
             */
            public String ImgUrl;
            public String ImgUrl2;
            public String ImgUrl3;
            public String ImgUrl4;
            public String ImgUrl5;
            public String ImgUrl6;
            /**
             * The only boolean in the row, false until set.
             */
            public boolean isLongClick;
            public String NiName;
            public String PingLunCount;
            public String RN;
            public String txtContent;
            public String UpdateTime;
            public String UserCustomerId;
            public String UserCustomerName;
            public String XiangPianQiangID;
            public String ZhiWei;
        }
    }
}
