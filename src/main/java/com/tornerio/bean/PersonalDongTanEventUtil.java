/*
 * Holds one person's list of event entries as public fields with no accessors, so callers read and
 * assign Types, EventLists and each entry's fields directly.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the moments entries of one person.
 */
public class PersonalDongTanEventUtil implements Serializable {

    public TypesEntity Types;

    public static class TypesEntity implements Serializable {

        public List<TypesEntity.EventListsEntity> EventLists;

        public static class EventListsEntity implements Serializable {

            public String bigPic;
            public String EventID;
            public String EventType;
            /**
             * ImgUrl through ImgUrl6 are six separate strings, not a list; each is read by its own
             * field name.
             */
            public String ImgUrl;
            public String ImgUrl2;
            public String ImgUrl3;
            public String ImgUrl4;
            public String ImgUrl5;
            public String ImgUrl6;
            public String InfoID;
            public String InfoTitle;
            public String InfoType;
            public String UpdateTime;
            public String UserCustomerId;
        }
    }
}
