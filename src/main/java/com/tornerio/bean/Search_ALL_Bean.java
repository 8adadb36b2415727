/*
 * Models a combined search result: a success flag plus one TypesBean that groups six independent
 * lists, each holding its own record type. Nothing initializes the lists, so any of them can be
 * null or empty on its own, and nothing checks that at least one has entries. A reader fetches
 * getTypes, then the list for the kind it wants, then the nested record's getters. All types are
 * static nested and Serializable, so serialization succeeds only when every assigned list and
 * every element in it is serializable too.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the search over all kinds (friends, contacts, groups, purchases, products, moments).
 */
public class Search_ALL_Bean implements Serializable {

    /**
     * Starts null; callers must check it before reaching any list.
     */
    private TypesBean Types;
    /**
     * Defaults to false, so an unset flag reads the same as a failed search.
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

    /**
     * The doubled prefix comes from the field name IsSuccess; JavaBeans introspection reports this
     * getter as the property isSuccess.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public static class TypesBean implements Serializable {

        /**
         * Six list fields, each set on its own. A setter keeps the list reference it receives
         * rather than copying it, so later changes the caller makes to that list show through the
         * getter.
         */
        private List<TypesBean.CaigouBean> Caigou;
        private List<TypesBean.FriendBean> Friend;
        private List<TypesBean.ProductBean> Product;
        private List<TypesBean.RenmaiBean> Renmai;
        private List<TypesBean.ShengyijingBean> Shengyijing;
        private List<TypesBean.ShengyiquanBean> Shengyiquan;

        /**
         * Passing null clears the list; no empty list is substituted, so a getter returns exactly
         * what was last set.
         */
        public void setCaigou(List<TypesBean.CaigouBean> Caigou) {
            this.Caigou = Caigou;
        }

        public List<TypesBean.CaigouBean> getCaigou() {
            return Caigou;
        }

        /**
         * Each setter and getter touches only its own field, so setting one list leaves the other
         * five as they were.
         */
        public void setFriend(List<TypesBean.FriendBean> Friend) {
            this.Friend = Friend;
        }

        public List<TypesBean.FriendBean> getFriend() {
            return Friend;
        }

        public void setProduct(List<TypesBean.ProductBean> Product) {
            this.Product = Product;
        }

        public List<TypesBean.ProductBean> getProduct() {
            return Product;
        }

        public void setRenmai(List<TypesBean.RenmaiBean> Renmai) {
            this.Renmai = Renmai;
        }

        public List<TypesBean.RenmaiBean> getRenmai() {
            return Renmai;
        }

        public void setShengyijing(List<TypesBean.ShengyijingBean> Shengyijing) {
            this.Shengyijing = Shengyijing;
        }

        public List<TypesBean.ShengyijingBean> getShengyijing() {
            return Shengyijing;
        }

        public void setShengyiquan(List<TypesBean.ShengyiquanBean> Shengyiquan) {
            this.Shengyiquan = Shengyiquan;
        }

        public List<TypesBean.ShengyiquanBean> getShengyiquan() {
            return Shengyiquan;
        }

        /**
         * Records in Caigou carry both UserCustomerId and WoYaoCaiGouID; the two are stored side
         * by side with no consistency check.
         */
        public static class CaigouBean implements Serializable {

            private String CaiGouInfo;
            private String ImageUrl;
            private String Industry;
            private String UserCustomerId;
            private String WoYaoCaiGouID;

            public void setCaiGouInfo(String CaiGouInfo) {
                this.CaiGouInfo = CaiGouInfo;
            }

            public String getCaiGouInfo() {
                return CaiGouInfo;
            }

            public void setImageUrl(String ImageUrl) {
                this.ImageUrl = ImageUrl;
            }

            public String getImageUrl() {
                return ImageUrl;
            }

            public void setIndustry(String Industry) {
                this.Industry = Industry;
            }

            public String getIndustry() {
                return Industry;
            }

            public void setUserCustomerId(String UserCustomerId) {
                this.UserCustomerId = UserCustomerId;
            }

            public String getUserCustomerId() {
                return UserCustomerId;
            }

            public void setWoYaoCaiGouID(String WoYaoCaiGouID) {
                this.WoYaoCaiGouID = WoYaoCaiGouID;
            }

            public String getWoYaoCaiGouID() {
                return WoYaoCaiGouID;
            }
        }

        /**
         * FriendBean and RenmaiBean share most field names but are separate types, so a list of
         * one cannot be passed to the other list's setter.
         */
        public static class FriendBean implements Serializable {

            private String HeadImg;
            private String NiName;
            private String UserCustomerId;
            private String UserCustomerName;

            /**
             * Getters return the stored references directly; Strings are immutable, so handing
             * them out cannot change the bean.
             */
            public void setHeadImg(String HeadImg) {
                this.HeadImg = HeadImg;
            }

            public String getHeadImg() {
                return HeadImg;
            }

            public void setNiName(String NiName) {
                this.NiName = NiName;
            }

            public String getNiName() {
                return NiName;
            }

            public void setUserCustomerId(String UserCustomerId) {
                this.UserCustomerId = UserCustomerId;
            }

            public String getUserCustomerId() {
                return UserCustomerId;
            }

            public void setUserCustomerName(String UserCustomerName) {
                this.UserCustomerName = UserCustomerName;
            }

            public String getUserCustomerName() {
                return UserCustomerName;
            }
        }

        /**
         * The only nested record here with a numeric field. PriceNum1 is an int that reads 0 when
         * unset, while the price values next to it stay unparsed strings.
         */
        public static class ProductBean implements Serializable {

            private String AccountID;
            /**
             * Col1 and Col2 are plain string slots; this class gives them no format and applies no
             * check.
             */
            private String Col1;
            private String Col2;
            /**
             * This DanWei is a separate field from the DanWei in PurchaseEntityBean, so changing
             * one type does not affect the other.
             */
            private String DanWei;
            /**
             * Three separate price strings held side by side; no order among them and no relation
             * to PriceNum1 is enforced.
             */
            private String Price1;
            private String Price2;
            private String Price3;
            /**
             * Primitive int, so 0 means either a real zero or a value that was never set.
             */
            private int PriceNum1;
            /**
             * ProductID and AccountID are independent strings; nothing here links a product to an
             * account.
             */
            private String ProductID;
            private String ProductImage;
            private String ProductName;

            public void setAccountID(String AccountID) {
                this.AccountID = AccountID;
            }

            public String getAccountID() {
                return AccountID;
            }

            public void setCol1(String Col1) {
                this.Col1 = Col1;
            }

            public String getCol1() {
                return Col1;
            }

            public void setCol2(String Col2) {
                this.Col2 = Col2;
            }

            public String getCol2() {
                return Col2;
            }

            public void setDanWei(String DanWei) {
                this.DanWei = DanWei;
            }

            public String getDanWei() {
                return DanWei;
            }

            public void setPrice1(String Price1) {
                this.Price1 = Price1;
            }

            public String getPrice1() {
                return Price1;
            }

            public void setPrice2(String Price2) {
                this.Price2 = Price2;
            }

            public String getPrice2() {
                return Price2;
            }

            public void setPrice3(String Price3) {
                this.Price3 = Price3;
            }

            public String getPrice3() {
                return Price3;
            }

            public void setPriceNum1(int PriceNum1) {
                this.PriceNum1 = PriceNum1;
            }

            public int getPriceNum1() {
                return PriceNum1;
            }

            public void setProductID(String ProductID) {
                this.ProductID = ProductID;
            }

            public String getProductID() {
                return ProductID;
            }

            public void setProductImage(String ProductImage) {
                this.ProductImage = ProductImage;
            }

            public String getProductImage() {
                return ProductImage;
            }

            public void setProductName(String ProductName) {
                this.ProductName = ProductName;
            }

            public String getProductName() {
                return ProductName;
            }
        }

        /**
         * Same field set as FriendBean plus CompanyName, kept as its own type so each list stays
         * typed to its own record.
         */
        public static class RenmaiBean implements Serializable {

            private String CompanyName;
            private String HeadImg;
            private String NiName;
            private String UserCustomerId;
            private String UserCustomerName;

            public void setCompanyName(String CompanyName) {
                this.CompanyName = CompanyName;
            }

            public String getCompanyName() {
                return CompanyName;
            }

            public void setHeadImg(String HeadImg) {
                this.HeadImg = HeadImg;
            }

            public String getHeadImg() {
                return HeadImg;
            }

            public void setNiName(String NiName) {
                this.NiName = NiName;
            }

            public String getNiName() {
                return NiName;
            }

            public void setUserCustomerId(String UserCustomerId) {
                this.UserCustomerId = UserCustomerId;
            }

            public String getUserCustomerId() {
                return UserCustomerId;
            }

            public void setUserCustomerName(String UserCustomerName) {
                this.UserCustomerName = UserCustomerName;
            }

            public String getUserCustomerName() {
                return UserCustomerName;
            }
        }

        /**
         * Images are carried in three fixed fields, Img1 to Img3, rather than a list, so a fourth
         * image has nowhere to go and unused slots stay null.
         */
        public static class ShengyijingBean implements Serializable {

            private String HeadImg;
            private String Img1;
            private String Img2;
            private String Img3;
            private String NiName;
            /**
             * Stored as given, with no length limit or trimming.
             */
            private String TxtContent;
            /**
             * Kept as a raw string with no parsing, so malformed values are accepted without
             * error.
             */
            private String UpdateTime;
            private String UserCustomerId;
            /**
             * Held alongside the owner's UserCustomerId, with no check linking the two.
             */
            private String XiangPianQiangID;
            private String ZhiYe;

            public void setHeadImg(String HeadImg) {
                this.HeadImg = HeadImg;
            }

            public String getHeadImg() {
                return HeadImg;
            }

            public void setImg1(String Img1) {
                this.Img1 = Img1;
            }

            public String getImg1() {
                return Img1;
            }

            public void setImg2(String Img2) {
                this.Img2 = Img2;
            }

            public String getImg2() {
                return Img2;
            }

            public void setImg3(String Img3) {
                this.Img3 = Img3;
            }

            public String getImg3() {
                return Img3;
            }

            public void setNiName(String NiName) {
                this.NiName = NiName;
            }

            public String getNiName() {
                return NiName;
            }

            public void setTxtContent(String TxtContent) {
                this.TxtContent = TxtContent;
            }

            public String getTxtContent() {
                return TxtContent;
            }

            public void setUpdateTime(String UpdateTime) {
                this.UpdateTime = UpdateTime;
            }

            public String getUpdateTime() {
                return UpdateTime;
            }

            public void setUserCustomerId(String UserCustomerId) {
                this.UserCustomerId = UserCustomerId;
            }

            public String getUserCustomerId() {
                return UserCustomerId;
            }

            public void setXiangPianQiangID(String XiangPianQiangID) {
                this.XiangPianQiangID = XiangPianQiangID;
            }

            public String getXiangPianQiangID() {
                return XiangPianQiangID;
            }

            public void setZhiYe(String ZhiYe) {
                this.ZhiYe = ZhiYe;
            }

            public String getZhiYe() {
                return ZhiYe;
            }
        }

        /**
         * Group records keep every field as a string, type and membership included; nothing
         * converts them to enums, numbers or booleans.
         */
        public static class ShengyiquanBean implements Serializable {

            private String GroupID;
            private String GroupImageUrl;
            /**
             * GroupLogo and GroupImageUrl are separate strings; neither falls back to the other
             * when absent.
             */
            private String GroupLogo;
            private String GroupName;
            private String GroupType;
            /**
             * A String rather than a boolean, so any text, null included, passes through
             * unchecked, and callers must interpret the value themselves.
             */
            private String IsGroupMember;
            /**
             * UserCustomerId appears in every nested record type, declared separately each time
             * rather than shared through a common base class.
             */
            private String UserCustomerId;

            public void setGroupID(String GroupID) {
                this.GroupID = GroupID;
            }

            public String getGroupID() {
                return GroupID;
            }

            public void setGroupImageUrl(String GroupImageUrl) {
                this.GroupImageUrl = GroupImageUrl;
            }

            public String getGroupImageUrl() {
                return GroupImageUrl;
            }

            public void setGroupLogo(String GroupLogo) {
                this.GroupLogo = GroupLogo;
            }

            public String getGroupLogo() {
                return GroupLogo;
            }

            public void setGroupName(String GroupName) {
                this.GroupName = GroupName;
            }

            public String getGroupName() {
                return GroupName;
            }

            public void setGroupType(String GroupType) {
                this.GroupType = GroupType;
            }

            public String getGroupType() {
                return GroupType;
            }

            public void setIsGroupMember(String IsGroupMember) {
                this.IsGroupMember = IsGroupMember;
            }

            public String getIsGroupMember() {
                return IsGroupMember;
            }

            public void setUserCustomerId(String UserCustomerId) {
                this.UserCustomerId = UserCustomerId;
            }

            public String getUserCustomerId() {
                return UserCustomerId;
            }
        }
    }
}
