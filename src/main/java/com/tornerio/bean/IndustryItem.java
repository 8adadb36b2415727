/*
 * Nests three static classes, ContentEntity, DataInfoEntity and MidIndustrysEntity, but only the
 * innermost has fields: an int MidIndustryId and a MidIndustryName string. The outer levels hold
 * no data and no references to the inner ones, so the nesting only namespaces the type, reached as
 * IndustryItem.ContentEntity.DataInfoEntity.MidIndustrysEntity.
 */
package com.tornerio.bean;

import java.io.Serializable;

/**
 * Reply with the industries shown in the category tabs.
 */
public class IndustryItem implements Serializable {

    public static class ContentEntity implements Serializable {

        public static class DataInfoEntity implements Serializable {

            public static class MidIndustrysEntity implements Serializable {

                private int MidIndustryId;
                private String MidIndustryName;

                public void setMidIndustryId(int MidIndustryId) {
                    this.MidIndustryId = MidIndustryId;
                }

                public int getMidIndustryId() {
                    return MidIndustryId;
                }

                public void setMidIndustryName(String MidIndustryName) {
                    this.MidIndustryName = MidIndustryName;
                }

                public String getMidIndustryName() {
                    return MidIndustryName;
                }
            }
        }
    }
}
