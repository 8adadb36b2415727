/*
 * Models a reply made of envelope status fields plus a TypesBean that groups four lists, Ads,
 * Icon, industry and notice, each a list of its own small bean. All classes are mutable holders
 * whose setters store exactly what they are given and whose getters return it. They add no
 * validation, copying or defaults beyond Java's own 0, false and null. A reader takes getTypes()
 * and then one of the four list getters, iterating the entries. Each step can yield null if the
 * matching setter was never called, so null checks belong at every level.
 */
package com.tornerio.bean.response;

import java.util.List;

/**
 * No class in this file implements Serializable, so passing an instance to ObjectOutputStream
 * throws NotSerializableException.
 */
public class NewProductIndexResponse {

    private TypesBean Types;
    private boolean IsSuccess;
    /**
     * Message is typed Object and kept as given, so callers check its runtime type before casting.
     */
    private Object Message;
    private int Total;
    private int Content;
    private boolean IsReturnArray;
    private String ReturnCode;
    /**
     * Rows is a List<?>: elements come back only as Object, and the list accepts no additions
     * through this type except null.
     */
    private List<?> Rows;

    public void setTypes(TypesBean Types) {
        this.Types = Types;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public void setMessage(Object Message) {
        this.Message = Message;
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
     * The reference is stored as is, so the caller and this object share one list.
     */
    public void setRows(List<?> Rows) {
        this.Rows = Rows;
    }

    public TypesBean getTypes() {
        return Types;
    }

    /**
     * isIsSuccess applies the boolean is prefix to the field name IsSuccess; it reads false on a
     * fresh instance.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public Object getMessage() {
        return Message;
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
     * The four lists start as null, not empty, and stay null for any list whose setter is never
     * called.
     */
    public static class TypesBean {
        private List<AdsBean> Ads;
        private List<IconBean> Icon;
        /**
         * industry and notice start lower-case while Ads and Icon start upper-case, yet the
         * accessors capitalise all four the same way, so the field spelling is the only place the
         * difference shows.
         */
        private List<IndustryBean> industry;
        private List<NoticeBean> notice;

        public List<AdsBean> getAds() {
            return Ads;
        }

        public List<IconBean> getIcon() {
            return Icon;
        }

        public List<IndustryBean> getIndustry() {
            return industry;
        }

        public List<NoticeBean> getNotice() {
            return notice;
        }

        public void setAds(List<AdsBean> Ads) {
            this.Ads = Ads;
        }

        public void setIcon(List<IconBean> Icon) {
            this.Icon = Icon;
        }

        public void setIndustry(List<IndustryBean> industry) {
            this.industry = industry;
        }

        public void setNotice(List<NoticeBean> notice) {
            this.notice = notice;
        }

        /**
         * One advertising entry of three strings; WShopResponse.TypesEntity.AppAdEntity has the
         * same three fields, but the two classes are unrelated types and a value of one cannot be
         * assigned to the other.
         */
        public static class AdsBean {

            private String AdPicUrl;
            private String AdUrl;
            private String AdTitle;

            public void setAdPicUrl(String AdPicUrl) {
                this.AdPicUrl = AdPicUrl;
            }

            public void setAdUrl(String AdUrl) {
                this.AdUrl = AdUrl;
            }

            public void setAdTitle(String AdTitle) {
                this.AdTitle = AdTitle;
            }

            public String getAdPicUrl() {
                return AdPicUrl;
            }

            public String getAdUrl() {
                return AdUrl;
            }

            public String getAdTitle() {
                return AdTitle;
            }
        }

        public static class IconBean {

            /**
             * seq is only stored; the Icon list keeps whatever order it was given, so any sorting
             * by seq has to be done by the reader.
             */
            private int seq;
            private String ImgDesc;
            private String ImgTitle;
            private String ImgUrl;

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public void setImgDesc(String ImgDesc) {
                this.ImgDesc = ImgDesc;
            }

            public void setImgTitle(String ImgTitle) {
                this.ImgTitle = ImgTitle;
            }

            public void setImgUrl(String ImgUrl) {
                this.ImgUrl = ImgUrl;
            }

            public int getSeq() {
                return seq;
            }

            public String getImgDesc() {
                return ImgDesc;
            }

            public String getImgTitle() {
                return ImgTitle;
            }

            public String getImgUrl() {
                return ImgUrl;
            }
        }

        public static class IndustryBean {

            private int rn;
            private int categoryType;
            private String categoryname;
            private String categoryimg;
            private String categoryurl;
            private String categorymemo;
            /**
             * The field, setter and getter all spell O2OBigCategroyId identically; keep them in
             * step when editing.
             */
            private int O2OBigCategroyId;
            /**
             * sortindex is only stored; nothing in this class orders the industry list by it.
             */
            private int sortindex;

            public void setRn(int rn) {
                this.rn = rn;
            }

            public void setCategoryType(int categoryType) {
                this.categoryType = categoryType;
            }

            public void setCategoryname(String categoryname) {
                this.categoryname = categoryname;
            }

            public void setCategoryimg(String categoryimg) {
                this.categoryimg = categoryimg;
            }

            public void setCategoryurl(String categoryurl) {
                this.categoryurl = categoryurl;
            }

            public void setCategorymemo(String categorymemo) {
                this.categorymemo = categorymemo;
            }

            public void setO2OBigCategroyId(int O2OBigCategroyId) {
                this.O2OBigCategroyId = O2OBigCategroyId;
            }

            public void setSortindex(int sortindex) {
                this.sortindex = sortindex;
            }

            public int getRn() {
                return rn;
            }

            public int getCategoryType() {
                return categoryType;
            }

            public String getCategoryname() {
                return categoryname;
            }

            public String getCategoryimg() {
                return categoryimg;
            }

            public String getCategoryurl() {
                return categoryurl;
            }

            public String getCategorymemo() {
                return categorymemo;
            }

            public int getO2OBigCategroyId() {
                return O2OBigCategroyId;
            }

            public int getSortindex() {
                return sortindex;
            }
        }

        public static class NoticeBean {

            private int TongZhiId;
            /**
             * The accessors capitalise the first letter (setPTongZhiId, getPTongZhiId), so
             * accessor and field names differ in case.
             */
            private int pTongZhiId;
            private String TongZhiTitle;
            private String TongZhiImgUrl;
            private String TongZhiUrl;
            private String TongZhiZhaiYao;
            /**
             * CreateTime and UpdateTime are plain strings with no parsing or format check, so
             * comparing them requires the caller to parse them first.
             */
            private String CreateTime;
            private String UpdateTime;
            private int BigIndustryId;
            /**
             * multiIndustry is held as a single String.
             */
            private String multiIndustry;
            /**
             * IsPushed is an int rather than a boolean, so any integer passes through unchanged
             * and callers decide which values count.
             */
            private int IsPushed;

            public void setTongZhiId(int TongZhiId) {
                this.TongZhiId = TongZhiId;
            }

            public void setPTongZhiId(int pTongZhiId) {
                this.pTongZhiId = pTongZhiId;
            }

            public void setTongZhiTitle(String TongZhiTitle) {
                this.TongZhiTitle = TongZhiTitle;
            }

            public void setTongZhiImgUrl(String TongZhiImgUrl) {
                this.TongZhiImgUrl = TongZhiImgUrl;
            }

            public void setTongZhiUrl(String TongZhiUrl) {
                this.TongZhiUrl = TongZhiUrl;
            }

            public void setTongZhiZhaiYao(String TongZhiZhaiYao) {
                this.TongZhiZhaiYao = TongZhiZhaiYao;
            }

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
            }

            public void setUpdateTime(String UpdateTime) {
                this.UpdateTime = UpdateTime;
            }

            public void setBigIndustryId(int BigIndustryId) {
                this.BigIndustryId = BigIndustryId;
            }

            public void setMultiIndustry(String multiIndustry) {
                this.multiIndustry = multiIndustry;
            }

            public void setIsPushed(int IsPushed) {
                this.IsPushed = IsPushed;
            }

            public int getTongZhiId() {
                return TongZhiId;
            }

            public int getPTongZhiId() {
                return pTongZhiId;
            }

            public String getTongZhiTitle() {
                return TongZhiTitle;
            }

            public String getTongZhiImgUrl() {
                return TongZhiImgUrl;
            }

            public String getTongZhiUrl() {
                return TongZhiUrl;
            }

            public String getTongZhiZhaiYao() {
                return TongZhiZhaiYao;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public String getUpdateTime() {
                return UpdateTime;
            }

            public int getBigIndustryId() {
                return BigIndustryId;
            }

            public String getMultiIndustry() {
                return multiIndustry;
            }

            public int getIsPushed() {
                return IsPushed;
            }
        }
    }
}
