/*
 * Reply in three levels: a success flag, a TypesBean, and the TypesBean's DataList of rows. Each
 * row pairs an InterfaceType with a LastUpdateTime, both held as text.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the last update time of each dictionary, used to refresh the local copies.
 */
public class DataVersionBean implements Serializable {

    private TypesBean Types;
    /**
     * Defaults to false when never set.
     */
    private boolean IsSuccess;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public static class TypesBean implements Serializable {

        private List<TypesBean.DataListBean> DataList;

        public void setDataList(List<TypesBean.DataListBean> DataList) {
            this.DataList = DataList;
        }

        public List<TypesBean.DataListBean> getDataList() {
            return DataList;
        }

        public static class DataListBean implements Serializable {

            /**
             * Free text with no fixed set of values enforced here, and duplicate entries in the
             * list are not rejected.
             */
            private String InterfaceType;
            /**
             * A String, so comparing two update times as text is only correct when both share one
             * fixed-width format; "9:00" sorts after "10:00".
             */
            private String LastUpdateTime;

            public void setInterfaceType(String InterfaceType) {
                this.InterfaceType = InterfaceType;
            }

            public String getInterfaceType() {
                return InterfaceType;
            }

            public void setLastUpdateTime(String LastUpdateTime) {
                this.LastUpdateTime = LastUpdateTime;
            }

            public String getLastUpdateTime() {
                return LastUpdateTime;
            }
        }
    }
}
