/*
 * Holds the shop-template reply as three nested Serializable classes: ShopRenovation wraps a
 * TypesEntity, which wraps the list of TemplatesEntity rows. Each class only stores and returns
 * what it is given, so values that are never set stay null.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the shop templates.
 */
public class ShopRenovation implements Serializable {

    /**
     * Null until setTypes runs. Unlike several other replies in this package, this one has no
     * success flag to check first.
     */
    private TypesEntity Types;

    public void setTypes(TypesEntity Types) {
        this.Types = Types;
    }

    public TypesEntity getTypes() {
        return Types;
    }

    public static class TypesEntity implements Serializable {

        /**
         * setTemplates keeps the caller's list itself, so later edits to it are visible through
         * getTemplates.
         */
        private List<TypesEntity.TemplatesEntity> Templates;

        public void setTemplates(List<TypesEntity.TemplatesEntity> Templates) {
            this.Templates = Templates;
        }

        public List<TypesEntity.TemplatesEntity> getTemplates() {
            return Templates;
        }

        public static class TemplatesEntity implements Serializable {

            /**
             * All four template fields are Strings, including TemplateID, so ids must be matched
             * with equals rather than ==.
             */
            private String ClassName;
            private String TemplateID;
            private String TemplateName;
            private String ThumbnailImg2;

            public void setClassName(String ClassName) {
                this.ClassName = ClassName;
            }

            public String getClassName() {
                return ClassName;
            }

            public void setTemplateID(String TemplateID) {
                this.TemplateID = TemplateID;
            }

            public String getTemplateID() {
                return TemplateID;
            }

            public void setTemplateName(String TemplateName) {
                this.TemplateName = TemplateName;
            }

            public String getTemplateName() {
                return TemplateName;
            }

            public void setThumbnailImg2(String ThumbnailImg2) {
                this.ThumbnailImg2 = ThumbnailImg2;
            }

            public String getThumbnailImg2() {
                return ThumbnailImg2;
            }
        }
    }
}
