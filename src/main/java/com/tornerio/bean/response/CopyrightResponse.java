package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the copyrights and software copyrights of a company.
 */
public class CopyrightResponse implements Serializable {

    private TypesBean Types;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public static class TypesBean implements Serializable {

        private List<TypesBean.CopyrightBean> Copyright;
        private List<TypesBean.SoftrightBean> Softright;

        public void setCopyright(List<TypesBean.CopyrightBean> Copyright) {
            this.Copyright = Copyright;
        }

        public List<TypesBean.CopyrightBean> getCopyright() {
            return Copyright;
        }

        public void setSoftright(List<TypesBean.SoftrightBean> Softright) {
            this.Softright = Softright;
        }

        public List<TypesBean.SoftrightBean> getSoftright() {
            return Softright;
        }

        /**
         * Several dates sit side by side here as strings, and nothing checks their order, for
         * example that FinishDate comes before PublishDate or RegisterDate.
         */
        public static class CopyrightBean implements Serializable {

            private String Category;
            private String FinishDate;
            private String Name;
            private String PublishDate;
            private String RegisterDate;
            /**
             * RegisterNo appears in both row types, but the two classes share no parent, so code
             * that handles both must call each class's getter separately.
             */
            private String RegisterNo;

            public void setCategory(String Category) {
                this.Category = Category;
            }

            public String getCategory() {
                return Category;
            }

            public void setFinishDate(String FinishDate) {
                this.FinishDate = FinishDate;
            }

            public String getFinishDate() {
                return FinishDate;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getName() {
                return Name;
            }

            public void setPublishDate(String PublishDate) {
                this.PublishDate = PublishDate;
            }

            public String getPublishDate() {
                return PublishDate;
            }

            public void setRegisterDate(String RegisterDate) {
                this.RegisterDate = RegisterDate;
            }

            public String getRegisterDate() {
                return RegisterDate;
            }

            public void setRegisterNo(String RegisterNo) {
                this.RegisterNo = RegisterNo;
            }

            public String getRegisterNo() {
                return RegisterNo;
            }
        }

        public static class SoftrightBean implements Serializable {

            private String Name;
            private String RegisterAperDate;
            private String RegisterNo;
            /**
             * ShortName sits beside Name with no rule tying one to the other, so either may be
             * null alone.
             */
            private String ShortName;

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getName() {
                return Name;
            }

            public void setRegisterAperDate(String RegisterAperDate) {
                this.RegisterAperDate = RegisterAperDate;
            }

            public String getRegisterAperDate() {
                return RegisterAperDate;
            }

            public void setRegisterNo(String RegisterNo) {
                this.RegisterNo = RegisterNo;
            }

            public String getRegisterNo() {
                return RegisterNo;
            }

            public void setShortName(String ShortName) {
                this.ShortName = ShortName;
            }

            public String getShortName() {
                return ShortName;
            }
        }
    }
}
