/*
 * Models a quote-list reply made of the envelope fields plus IsUserDataAESEncrypt, and a TypesBean
 * whose Data list holds one DataBean per record. DataBean carries forty flat fields: ids, names,
 * prices, times, contact details, product details, state and showAllInquiryInfo. Every member is a
 * private field with a bare setter and getter, so values pass through unchanged and unset fields
 * keep Java defaults of 0, 0.0, false or null. Readers go getTypes().getData() and iterate; either
 * step may return null when its setter was not called.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

public class QuoteListResponse {

    private TypesBean Types;
    private boolean IsSuccess;
    private Object Message;
    /**
     * This flag is only stored and returned; no field here is decrypted or transformed according
     * to it.
     */
    private boolean IsUserDataAESEncrypt;
    private int Total;
    private int Content;
    /**
     * Total, Content and IsReturnArray are stored without checks; Total is not compared against
     * the size of Data or Rows.
     */
    private boolean IsReturnArray;
    private String ReturnCode;
    /**
     * Rows is a List<?>, so elements read back only as Object and nothing but null can be added
     * through it.
     */
    private List<?> Rows;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    /**
     * Any object is accepted and returned unchanged, so check its runtime type before casting.
     */
    public void setMessage(Object Message) {
        this.Message = Message;
    }

    public void setIsUserDataAESEncrypt(boolean IsUserDataAESEncrypt) {
        this.IsUserDataAESEncrypt = IsUserDataAESEncrypt;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public void setContent(int Content) {
        this.Content = Content;
    }

    public void setIsReturnArray(boolean IsReturnArray) {
        this.IsReturnArray = IsReturnArray;
    }

    public void setReturnCode(String ReturnCode) {
        this.ReturnCode = ReturnCode;
    }

    /**
     * Stores the caller's list directly, so the bean and the caller share it.
     */
    public void setRows(List<?> Rows) {
        this.Rows = Rows;
    }

    public TypesBean getTypes() {
        return Types;
    }

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public Object getMessage() {
        return Message;
    }

    /**
     * Follows the same is-prefix pattern as isIsSuccess; both return false on a fresh instance.
     */
    public boolean isIsUserDataAESEncrypt() {
        return IsUserDataAESEncrypt;
    }

    public int getTotal() {
        return Total;
    }

    public int getContent() {
        return Content;
    }

    public boolean isIsReturnArray() {
        return IsReturnArray;
    }

    public String getReturnCode() {
        return ReturnCode;
    }

    public List<?> getRows() {
        return Rows;
    }

    /**
     * Data starts null, not empty, so iterate only after a null check.
     */
    public static class TypesBean {
        private List<DataBean> Data;

        public List<DataBean> getData() {
            return Data;
        }

        public void setData(List<DataBean> Data) {
            this.Data = Data;
        }

        /**
         * Only DataBean implements Serializable. Serializing one succeeds only if its two Object
         * fields, BaoJiaTime and BuChongShuoMing, are null or themselves serializable; otherwise
         * NotSerializableException is thrown. It declares no serialVersionUID, so the JVM computes
         * one from the class shape, and adding or changing fields alters it.
         */
        public static class DataBean implements Serializable{

            private int Id;
            private int AccountId;
            private int ProductId;
            private String BaoJiaName;
            /**
             * BaoJiaTime and BuChongShuoMing are typed Object, so any value is accepted; check the
             * runtime type before casting.
             */
            private Object BaoJiaTime;
            private Object BuChongShuoMing;
            /**
             * Price is a String while YunFei and JiaGeShuiLv are doubles, so combining them needs
             * Price parsed first; double arithmetic can also leave rounding residue, e.g. 0.1 +
             * 0.2 gives 0.30000000000000004.
             */
            private String Price;
            private String CreateTime;
            private String UpdateTime;
            /**
             * YunFei is a double, so an amount like 12.5 keeps its fraction, unlike the int
             * Freight in OrderListResphone.
             */
            private double YunFei;
            /**
             * BeiHuoQi and FaPiaoLeiXing are ints with no range check, so any integer the setter
             * gets is kept.
             */
            private int BeiHuoQi;
            private int FaPiaoLeiXing;
            private String JiaoYiFangShi;
            private String FuKuanFangShi;
            private String Remarks;
            /**
             * SoleCredit is a String, unlike the int SoleUserId beside it; neither is validated.
             */
            private String SoleCredit;
            private int SoleUserId;
            private int PurchaseId;
            private int PurchaseType;
            private int RN;
            private int UserId;
            private String ContactPerson;
            /**
             * ContactPerson, CompanyName and CompanyAddress are independent strings, and a null in
             * one does not affect the others.
             */
            private String CompanyName;
            private String CompanyAddress;
            /**
             * The three ShouHuoDiQu_ fields share a prefix but are set independently, so nothing
             * keeps them consistent with one another.
             */
            private String ShouHuoDiQu_PName;
            private String ShouHuoDiQu_CName;
            private String ShouHuoDiQu_TName;
            private double JiaGeShuiLv;
            private String FaPiaoName;
            /**
             * Type and state are separate int fields, and this class gives neither a fixed set of
             * values.
             */
            private int Type;
            private String HeadImg;
            /**
             * MobilePhone is held as a String, so leading zeros or a plus sign survive; no format
             * check happens here.
             */
            private String MobilePhone;
            /**
             * Num is an int and Unit a separate String; nothing here relates the two values.
             */
            private int Num;
            private String Unit;
            private String ProductName;
            private String ProductImage;
            /**
             * EndTime, like CreateTime and UpdateTime, is a plain String with no parsing; string
             * order matches time order only for fixed-width formats, so comparisons should parse
             * first.
             */
            private String EndTime;
            private String EntrustPurchaseNo;
            private int state;
            /**
             * showAllInquiryInfo is a primitive boolean read through isShowAllInquiryInfo and is
             * false until set.
             */
            private boolean showAllInquiryInfo;

            /**
             * Id, AccountId, ProductId, UserId, SoleUserId and PurchaseId are all ints, so each
             * keeps any value in the int range, including 0, which is also what an unset field
             * reads.
             */
            public void setId(int Id) {
                this.Id = Id;
            }

            public void setAccountId(int AccountId) {
                this.AccountId = AccountId;
            }

            public void setProductId(int ProductId) {
                this.ProductId = ProductId;
            }

            public void setBaoJiaName(String BaoJiaName) {
                this.BaoJiaName = BaoJiaName;
            }

            public void setBaoJiaTime(Object BaoJiaTime) {
                this.BaoJiaTime = BaoJiaTime;
            }

            public void setBuChongShuoMing(Object BuChongShuoMing) {
                this.BuChongShuoMing = BuChongShuoMing;
            }

            /**
             * Stores the string reference without trimming or parsing.
             */
            public void setPrice(String Price) {
                this.Price = Price;
            }

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
            }

            public void setUpdateTime(String UpdateTime) {
                this.UpdateTime = UpdateTime;
            }

            public void setYunFei(double YunFei) {
                this.YunFei = YunFei;
            }

            public void setBeiHuoQi(int BeiHuoQi) {
                this.BeiHuoQi = BeiHuoQi;
            }

            public void setFaPiaoLeiXing(int FaPiaoLeiXing) {
                this.FaPiaoLeiXing = FaPiaoLeiXing;
            }

            public void setJiaoYiFangShi(String JiaoYiFangShi) {
                this.JiaoYiFangShi = JiaoYiFangShi;
            }

            public void setFuKuanFangShi(String FuKuanFangShi) {
                this.FuKuanFangShi = FuKuanFangShi;
            }

            public void setRemarks(String Remarks) {
                this.Remarks = Remarks;
            }

            public void setSoleCredit(String SoleCredit) {
                this.SoleCredit = SoleCredit;
            }

            public void setSoleUserId(int SoleUserId) {
                this.SoleUserId = SoleUserId;
            }

            public void setPurchaseId(int PurchaseId) {
                this.PurchaseId = PurchaseId;
            }

            public void setPurchaseType(int PurchaseType) {
                this.PurchaseType = PurchaseType;
            }

            public void setRN(int RN) {
                this.RN = RN;
            }

            public void setUserId(int UserId) {
                this.UserId = UserId;
            }

            public void setContactPerson(String ContactPerson) {
                this.ContactPerson = ContactPerson;
            }

            public void setCompanyName(String CompanyName) {
                this.CompanyName = CompanyName;
            }

            public void setCompanyAddress(String CompanyAddress) {
                this.CompanyAddress = CompanyAddress;
            }

            public void setShouHuoDiQu_PName(String ShouHuoDiQu_PName) {
                this.ShouHuoDiQu_PName = ShouHuoDiQu_PName;
            }

            public void setShouHuoDiQu_CName(String ShouHuoDiQu_CName) {
                this.ShouHuoDiQu_CName = ShouHuoDiQu_CName;
            }

            public void setShouHuoDiQu_TName(String ShouHuoDiQu_TName) {
                this.ShouHuoDiQu_TName = ShouHuoDiQu_TName;
            }

            public void setJiaGeShuiLv(double JiaGeShuiLv) {
                this.JiaGeShuiLv = JiaGeShuiLv;
            }

            public void setFaPiaoName(String FaPiaoName) {
                this.FaPiaoName = FaPiaoName;
            }

            public void setType(int Type) {
                this.Type = Type;
            }

            public void setHeadImg(String HeadImg) {
                this.HeadImg = HeadImg;
            }

            public void setMobilePhone(String MobilePhone) {
                this.MobilePhone = MobilePhone;
            }

            public void setNum(int Num) {
                this.Num = Num;
            }

            public void setUnit(String Unit) {
                this.Unit = Unit;
            }

            public void setProductName(String ProductName) {
                this.ProductName = ProductName;
            }

            public void setProductImage(String ProductImage) {
                this.ProductImage = ProductImage;
            }

            public void setEndTime(String EndTime) {
                this.EndTime = EndTime;
            }

            public void setEntrustPurchaseNo(String EntrustPurchaseNo) {
                this.EntrustPurchaseNo = EntrustPurchaseNo;
            }

            public void setState(int state) {
                this.state = state;
            }

            public void setShowAllInquiryInfo(boolean showAllInquiryInfo) {
                this.showAllInquiryInfo = showAllInquiryInfo;
            }

            public int getId() {
                return Id;
            }

            public int getAccountId() {
                return AccountId;
            }

            public int getProductId() {
                return ProductId;
            }

            public String getBaoJiaName() {
                return BaoJiaName;
            }

            public Object getBaoJiaTime() {
                return BaoJiaTime;
            }

            public Object getBuChongShuoMing() {
                return BuChongShuoMing;
            }

            public String getPrice() {
                return Price;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public String getUpdateTime() {
                return UpdateTime;
            }

            public double getYunFei() {
                return YunFei;
            }

            public int getBeiHuoQi() {
                return BeiHuoQi;
            }

            public int getFaPiaoLeiXing() {
                return FaPiaoLeiXing;
            }

            public String getJiaoYiFangShi() {
                return JiaoYiFangShi;
            }

            public String getFuKuanFangShi() {
                return FuKuanFangShi;
            }

            public String getRemarks() {
                return Remarks;
            }

            public String getSoleCredit() {
                return SoleCredit;
            }

            public int getSoleUserId() {
                return SoleUserId;
            }

            public int getPurchaseId() {
                return PurchaseId;
            }

            public int getPurchaseType() {
                return PurchaseType;
            }

            public int getRN() {
                return RN;
            }

            public int getUserId() {
                return UserId;
            }

            public String getContactPerson() {
                return ContactPerson;
            }

            public String getCompanyName() {
                return CompanyName;
            }

            public String getCompanyAddress() {
                return CompanyAddress;
            }

            public String getShouHuoDiQu_PName() {
                return ShouHuoDiQu_PName;
            }

            public String getShouHuoDiQu_CName() {
                return ShouHuoDiQu_CName;
            }

            public String getShouHuoDiQu_TName() {
                return ShouHuoDiQu_TName;
            }

            public double getJiaGeShuiLv() {
                return JiaGeShuiLv;
            }

            public String getFaPiaoName() {
                return FaPiaoName;
            }

            public int getType() {
                return Type;
            }

            public String getHeadImg() {
                return HeadImg;
            }

            public String getMobilePhone() {
                return MobilePhone;
            }

            public int getNum() {
                return Num;
            }

            public String getUnit() {
                return Unit;
            }

            public String getProductName() {
                return ProductName;
            }

            public String getProductImage() {
                return ProductImage;
            }

            public String getEndTime() {
                return EndTime;
            }

            public String getEntrustPurchaseNo() {
                return EntrustPurchaseNo;
            }

            public int getState() {
                return state;
            }

            public boolean isShowAllInquiryInfo() {
                return showAllInquiryInfo;
            }
        }
    }
}
