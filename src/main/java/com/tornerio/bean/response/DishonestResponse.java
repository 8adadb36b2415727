package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

public class DishonestResponse implements Serializable {

    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        private List<TypesBean.DisHonestBean> DisHonest;

        public void setDisHonest(List<TypesBean.DisHonestBean> DisHonest) {
            this.DisHonest = DisHonest;
        }

        public List<TypesBean.DisHonestBean> getDisHonest() {
            return DisHonest;
        }

        public static class DisHonestBean implements Serializable {

            private String Casecode;
            private String Iname;
            private String Publishdate;

            public void setCasecode(String Casecode) {
                this.Casecode = Casecode;
            }

            public String getCasecode() {
                return Casecode;
            }

            public void setIname(String Iname) {
                this.Iname = Iname;
            }

            public String getIname() {
                return Iname;
            }

            public void setPublishdate(String Publishdate) {
                this.Publishdate = Publishdate;
            }

            public String getPublishdate() {
                return Publishdate;
            }
        }
    }
}
