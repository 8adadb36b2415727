/*
 * Describes a category as a list of RowsEntity columns, each with a name and a list of
 * ProductPropertyOptionEntity choices that pair a display string with an int id; a success flag
 * sits beside the rows. A caller checks the flag, then walks the rows and their options.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the attribute columns of a category.
 */
public class CategoryBelongBean implements Serializable {

    private List<RowsEntity> Rows;
    /**
     * Primitive boolean, so it is false until set and a reply that omits it reads as a failure.
     */
    private boolean IsSuccess;

    public void setRows(List<RowsEntity> Rows) {
        this.Rows = Rows;
    }

    public List<RowsEntity> getRows() {
        return Rows;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    /**
     * The doubled prefix makes the JavaBeans property name isSuccess rather than IsSuccess, which
     * matters to any tool that maps properties by getter name.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public static class RowsEntity implements Serializable {

        private String IndustryColumnName;
        private List<RowsEntity.ProductPropertyOptionEntity> ProductPropertyOption;

        public void setIndustryColumnName(String IndustryColumnName) {
            this.IndustryColumnName = IndustryColumnName;
        }

        public String getIndustryColumnName() {
            return IndustryColumnName;
        }

        public void setProductPropertyOption(List<RowsEntity.ProductPropertyOptionEntity> ProductPropertyOption) {
            this.ProductPropertyOption = ProductPropertyOption;
        }

        public List<RowsEntity.ProductPropertyOptionEntity> getProductPropertyOption() {
            return ProductPropertyOption;
        }

        public static class ProductPropertyOptionEntity implements Serializable {

            private String DropDownListDataValue;
            /**
             * An int, so an absent id reads as 0 and cannot be told apart from a real id of 0.
             */
            private int IndustryDataId;

            public void setDropDownListDataValue(String DropDownListDataValue) {
                this.DropDownListDataValue = DropDownListDataValue;
            }

            public String getDropDownListDataValue() {
                return DropDownListDataValue;
            }

            public void setIndustryDataId(int IndustryDataId) {
                this.IndustryDataId = IndustryDataId;
            }

            public int getIndustryDataId() {
                return IndustryDataId;
            }
        }
    }
}
