/*
 * Holds group posts: GroupInfos is a list of GroupInfosBean records and TotalCount an int stored
 * separately from the list's size. Every post field, including image dimensions, counts and times,
 * is a String, so numeric use needs parsing and null handling. The outer class and GroupInfosBean
 * are both Serializable, and without a declared serialVersionUID any field change alters the
 * derived one and stops earlier serialized copies from loading.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the posts of a group space.
 */
public class GroupSpaceResponse implements Serializable {

    /**
     * Null until setGroupInfos runs; callers iterating it must guard against null as well as an
     * empty list.
     */
    private List<GroupInfosBean> GroupInfos;
    /**
     * Independent of GroupInfos: setting 40 here while the list holds 10 entries is allowed, and
     * nothing recomputes either one.
     */
    private int TotalCount;

    public void setGroupInfos(List<GroupInfosBean> GroupInfos) {
        this.GroupInfos = GroupInfos;
    }

    public List<GroupInfosBean> getGroupInfos() {
        return GroupInfos;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    /**
     * Kept Serializable so that a list of these inside GroupSpaceResponse can be serialized with
     * it.
     */
    public static class GroupInfosBean implements Serializable {

        private String CompanyAddress;
        private String CompanyName;
        /**
         * Stored beside FileUrl, FileUrl2 and FileUrl3 with no link between them; this class never
         * splits or fills one from the others.
         */
        private String FileUrlAll;
        private String HeadImg;
        /**
         * Both dimensions are text: a width of "640" and height of "480" must each pass through
         * Integer.parseInt before a ratio such as 480 / 640 = 0.75 can be computed, and that
         * division needs a floating type or it yields 0.
         */
        private String ImageHeight;
        private String ImageWidth;
        private String InfoContent;
        private String InfoId;
        private String InfoType;
        private String NiName;
        /**
         * A count held as a String; "7" parses to 7, but null or empty text throws
         * NumberFormatException on Integer.parseInt.
         */
        private String PingLunCount;
        private String Profession;
        /**
         * Unparsed time text; sorting posts by it needs conversion, since this class stores
         * whatever string it is given.
         */
        private String UpdateTime;
        private String UserCustomerId;
        private String UserCustomerName;
        private String FileUrl;
        private String FileUrl2;
        private String FileUrl3;
        private String GroupId;
        /**
         * Address, date and time are three separate strings; nothing here combines them into one
         * moment or validates them.
         */
        private String HuoDongAddress;
        private String HuoDongDate;
        private String HuoDongTime;
        private String InfoTitle;
        /**
         * A String even if it carries a number, so comparing "10" with "9" as text puts "10"
         * first.
         */
        private String Rowid;

        public void setCompanyAddress(String CompanyAddress) {
            this.CompanyAddress = CompanyAddress;
        }

        public String getCompanyAddress() {
            return CompanyAddress;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setFileUrlAll(String FileUrlAll) {
            this.FileUrlAll = FileUrlAll;
        }

        public String getFileUrlAll() {
            return FileUrlAll;
        }

        public void setHeadImg(String HeadImg) {
            this.HeadImg = HeadImg;
        }

        public String getHeadImg() {
            return HeadImg;
        }

        public void setImageHeight(String ImageHeight) {
            this.ImageHeight = ImageHeight;
        }

        public String getImageHeight() {
            return ImageHeight;
        }

        public void setImageWidth(String ImageWidth) {
            this.ImageWidth = ImageWidth;
        }

        public String getImageWidth() {
            return ImageWidth;
        }

        public void setInfoContent(String InfoContent) {
            this.InfoContent = InfoContent;
        }

        public String getInfoContent() {
            return InfoContent;
        }

        public void setInfoId(String InfoId) {
            this.InfoId = InfoId;
        }

        public String getInfoId() {
            return InfoId;
        }

        public void setInfoType(String InfoType) {
            this.InfoType = InfoType;
        }

        public String getInfoType() {
            return InfoType;
        }

        public void setNiName(String NiName) {
            this.NiName = NiName;
        }

        public String getNiName() {
            return NiName;
        }

        public void setPingLunCount(String PingLunCount) {
            this.PingLunCount = PingLunCount;
        }

        public String getPingLunCount() {
            return PingLunCount;
        }

        public void setProfession(String Profession) {
            this.Profession = Profession;
        }

        public String getProfession() {
            return Profession;
        }

        public void setUpdateTime(String UpdateTime) {
            this.UpdateTime = UpdateTime;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        /**
         * Kept separate from UserCustomerName and NiName; the class never derives one from
         * another.
         */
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

        public void setFileUrl(String FileUrl) {
            this.FileUrl = FileUrl;
        }

        public String getFileUrl() {
            return FileUrl;
        }

        public void setFileUrl2(String FileUrl2) {
            this.FileUrl2 = FileUrl2;
        }

        public String getFileUrl2() {
            return FileUrl2;
        }

        public void setFileUrl3(String FileUrl3) {
            this.FileUrl3 = FileUrl3;
        }

        public String getFileUrl3() {
            return FileUrl3;
        }

        public void setGroupId(String GroupId) {
            this.GroupId = GroupId;
        }

        public String getGroupId() {
            return GroupId;
        }

        public void setHuoDongAddress(String HuoDongAddress) {
            this.HuoDongAddress = HuoDongAddress;
        }

        public String getHuoDongAddress() {
            return HuoDongAddress;
        }

        public void setHuoDongDate(String HuoDongDate) {
            this.HuoDongDate = HuoDongDate;
        }

        public String getHuoDongDate() {
            return HuoDongDate;
        }

        public void setHuoDongTime(String HuoDongTime) {
            this.HuoDongTime = HuoDongTime;
        }

        public String getHuoDongTime() {
            return HuoDongTime;
        }

        public void setInfoTitle(String InfoTitle) {
            this.InfoTitle = InfoTitle;
        }

        public String getInfoTitle() {
            return InfoTitle;
        }

        public void setRowid(String Rowid) {
            this.Rowid = Rowid;
        }

        public String getRowid() {
            return Rowid;
        }
    }
}
