/*
 * Models a company registry reply as a tree rooted at a single Types node, with no success flag,
 * unlike the package's other replies. TypesEntity holds one list per section. Most sections are
 * flat rows of names or text, but each annual-report entry nests a details object that holds a
 * single base-info record plus lists of outbound investments, shareholders and websites. Every
 * class is a mutable holder whose setters store the given reference and whose getters hand it back
 * unchanged, so a list taken from a getter is the same list the holder keeps. All nodes implement
 * Serializable, so the whole tree can be written by Java serialization as long as each assigned
 * list is itself serializable.
 */
package com.tornerio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the registry data of a company: base data, investors, staff, branches, changes, annual
 * reports, products, contacts and certificates.
 */
public class CommonCompanyItem implements Serializable {

    /**
     * This is null until setTypes runs. Every section is reached through getTypes() first, so
     * callers must handle it being absent.
     */
    private TypesEntity Types;

    public void setTypes(TypesEntity Types) {
        this.Types = Types;
    }

    public TypesEntity getTypes() {
        return Types;
    }

    /**
     * A container of section lists. Each field is independent and defaults to null, and it can
     * also be set to an empty list, so a reader must treat null and empty as separate cases when
     * deciding whether to show a section.
     */
    public static class TypesEntity implements Serializable {

        /**
         * Entries keep the order of the list given. Each entry carries its own year text and its
         * own details subtree.
         */
        private List<TypesEntity.AnnuRepYearListEntity> AnnuRepYearList;
        /**
         * BaseInfo is a list of base-data records here, whereas the annual-report details hold a
         * single BaseInfo object. A reader that needs one record must pick an element and handle
         * an empty or null list.
         */
        private List<TypesEntity.BaseInfoEntity> BaseInfo;
        private List<TypesEntity.BranchListEntity> BranchList;
        /**
         * The simple name CertificateBean resolves to the class nested further down in
         * TypesEntity, because that class is in scope here.
         */
        private List<CertificateBean> Certificate;
        /**
         * The field is named ChatInfos while its element type is ChanInfosEntity. The accessors
         * follow the field name, so callers use setChatInfos and getChatInfos.
         */
        private List<TypesEntity.ChanInfosEntity> ChatInfos;
        /**
         * Rows stay in the order the list was given; nothing here sorts them by ChangeTime.
         */
        private List<TypesEntity.ComChanInfoListEntity> ComChanInfoList;
        private List<CompanyInfosBean> CompanyInfos;
        /**
         * InvestList and InvestorList are separate lists of separate single-name row types with
         * the same shape. Passing one list to the other's setter does not compile, because the
         * element types differ.
         */
        private List<TypesEntity.InvestListEntity> InvestList;
        private List<TypesEntity.InvestorListEntity> InvestorList;
        /**
         * The field is named Products while its element class is ProductListBean, and the
         * accessors follow the field name.
         */
        private List<TypesEntity.ProductListBean> Products;
        private List<TypesEntity.StaffListEntity> StaffList;

        /**
         * The list reference is stored as given, with no copy or null check. Later changes the
         * caller makes to that list therefore show through getAnnuRepYearList.
         */
        public void setAnnuRepYearList(List<TypesEntity.AnnuRepYearListEntity> AnnuRepYearList) {
            this.AnnuRepYearList = AnnuRepYearList;
        }

        /**
         * This returns the held reference itself, so a caller who adds to it changes this holder's
         * data as well. It returns null if the list was never set.
         */
        public List<TypesEntity.AnnuRepYearListEntity> getAnnuRepYearList() {
            return AnnuRepYearList;
        }

        public void setBaseInfo(List<TypesEntity.BaseInfoEntity> BaseInfo) {
            this.BaseInfo = BaseInfo;
        }

        public List<TypesEntity.BaseInfoEntity> getBaseInfo() {
            return BaseInfo;
        }

        public void setBranchList(List<TypesEntity.BranchListEntity> BranchList) {
            this.BranchList = BranchList;
        }

        public List<TypesEntity.BranchListEntity> getBranchList() {
            return BranchList;
        }

        public void setCertificate(List<CertificateBean> Certificate) {
            this.Certificate = Certificate;
        }

        public List<CertificateBean> getCertificate() {
            return Certificate;
        }

        public void setChatInfos(List<TypesEntity.ChanInfosEntity> ChatInfos) {
            this.ChatInfos = ChatInfos;
        }

        public List<TypesEntity.ChanInfosEntity> getChatInfos() {
            return ChatInfos;
        }

        public void setComChanInfoList(List<TypesEntity.ComChanInfoListEntity> ComChanInfoList) {
            this.ComChanInfoList = ComChanInfoList;
        }

        public List<TypesEntity.ComChanInfoListEntity> getComChanInfoList() {
            return ComChanInfoList;
        }

        public void setCompanyInfos(List<CompanyInfosBean> CompanyInfos) {
            this.CompanyInfos = CompanyInfos;
        }

        public List<CompanyInfosBean> getCompanyInfos() {
            return CompanyInfos;
        }

        public void setInvestList(List<TypesEntity.InvestListEntity> InvestList) {
            this.InvestList = InvestList;
        }

        public List<TypesEntity.InvestListEntity> getInvestList() {
            return InvestList;
        }

        public void setInvestorList(List<TypesEntity.InvestorListEntity> InvestorList) {
            this.InvestorList = InvestorList;
        }

        public List<TypesEntity.InvestorListEntity> getInvestorList() {
            return InvestorList;
        }

        public void setProducts(List<TypesEntity.ProductListBean> Products) {
            this.Products = Products;
        }

        public List<TypesEntity.ProductListBean> getProducts() {
            return Products;
        }

        public void setStaffList(List<TypesEntity.StaffListEntity> StaffList) {
            this.StaffList = StaffList;
        }

        public List<TypesEntity.StaffListEntity> getStaffList() {
            return StaffList;
        }

        /**
         * One annual-report entry. The year and title are plain text, and the details subtree sits
         * one level further in. Dtails stays null when it is not set, so reading its sections
         * needs a null check first.
         */
        public static class AnnuRepYearListEntity implements Serializable {

            private TypesEntity.AnnuRepYearListEntity.DtailsEntity Dtails;
            /**
             * The year is kept as text. Ordering these values with String.compareTo is lexical, so
             * "9" sorts after "10".
             */
            private String ReportYear;
            private String Title;

            public void setDtails(TypesEntity.AnnuRepYearListEntity.DtailsEntity Dtails) {
                this.Dtails = Dtails;
            }

            public TypesEntity.AnnuRepYearListEntity.DtailsEntity getDtails() {
                return Dtails;
            }

            public void setReportYear(String ReportYear) {
                this.ReportYear = ReportYear;
            }

            public String getReportYear() {
                return ReportYear;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getTitle() {
                return Title;
            }

            /**
             * The details of one annual report: one base record plus three lists. Each is
             * independent and stays null until set.
             */
            public static class DtailsEntity implements Serializable {

                /**
                 * This is a single object, not a list, and its type is
                 * DtailsEntity.BaseInfoEntity, which is a different class from
                 * TypesEntity.BaseInfoEntity despite the shared simple name. Written as just
                 * BaseInfoEntity inside DtailsEntity, the name would also resolve to the inner
                 * class, because the nearest enclosing declaration shadows the outer one.
                 */
                private TypesEntity.AnnuRepYearListEntity.DtailsEntity.BaseInfoEntity BaseInfo;
                private List<TypesEntity.AnnuRepYearListEntity.DtailsEntity.OutboundInvestmentListEntity> OutboundInvestmentList;
                /**
                 * This is null until set, and it may equally be an empty list, so a report with no
                 * shareholder rows can arrive in either form.
                 */
                private List<TypesEntity.AnnuRepYearListEntity.DtailsEntity.ShareholderListEntity> ShareholderList;
                private List<TypesEntity.AnnuRepYearListEntity.DtailsEntity.WebInfoListEntity> WebInfoList;

                public void setBaseInfo(TypesEntity.AnnuRepYearListEntity.DtailsEntity.BaseInfoEntity BaseInfo) {
                    this.BaseInfo = BaseInfo;
                }

                public TypesEntity.AnnuRepYearListEntity.DtailsEntity.BaseInfoEntity getBaseInfo() {
                    return BaseInfo;
                }

                public void setOutboundInvestmentList(List<TypesEntity.AnnuRepYearListEntity.DtailsEntity.OutboundInvestmentListEntity> OutboundInvestmentList) {
                    this.OutboundInvestmentList = OutboundInvestmentList;
                }

                public List<TypesEntity.AnnuRepYearListEntity.DtailsEntity.OutboundInvestmentListEntity> getOutboundInvestmentList() {
                    return OutboundInvestmentList;
                }

                public void setShareholderList(List<TypesEntity.AnnuRepYearListEntity.DtailsEntity.ShareholderListEntity> ShareholderList) {
                    this.ShareholderList = ShareholderList;
                }

                public List<TypesEntity.AnnuRepYearListEntity.DtailsEntity.ShareholderListEntity> getShareholderList() {
                    return ShareholderList;
                }

                public void setWebInfoList(List<TypesEntity.AnnuRepYearListEntity.DtailsEntity.WebInfoListEntity> WebInfoList) {
                    this.WebInfoList = WebInfoList;
                }

                public List<TypesEntity.AnnuRepYearListEntity.DtailsEntity.WebInfoListEntity> getWebInfoList() {
                    return WebInfoList;
                }

                /**
                 * Annual-report figures and contact data. All of it is held as Strings, including
                 * the money totals and the employee count. Nothing here parses these values, so
                 * any arithmetic needs the caller to convert them and to cope with text that is
                 * not a number.
                 */
                public static class BaseInfoEntity implements Serializable {

                    private String Email;
                    /**
                     * Integer.parseInt on this value throws NumberFormatException both for null
                     * and for text such as "12 people".
                     */
                    private String EmployeeNum;
                    private String ManageState;
                    private String PhoneNumber;
                    private String PostalAddress;
                    private String Postcode;
                    private String PrimeBusProfit;
                    private String RetainedProfit;
                    /**
                     * Like the other totals below, this is a text value. Joining TotalAssets and
                     * TotalLiability with + concatenates them, so "5" + "3" gives "53" unless both
                     * are converted first.
                     */
                    private String TotalAssets;
                    private String TotalEquity;
                    private String TotalLiability;
                    private String TotalProfit;
                    private String TotalSales;
                    private String TotalTax;

                    public void setEmail(String Email) {
                        this.Email = Email;
                    }

                    public String getEmail() {
                        return Email;
                    }

                    public void setEmployeeNum(String EmployeeNum) {
                        this.EmployeeNum = EmployeeNum;
                    }

                    public String getEmployeeNum() {
                        return EmployeeNum;
                    }

                    public void setManageState(String ManageState) {
                        this.ManageState = ManageState;
                    }

                    public String getManageState() {
                        return ManageState;
                    }

                    public void setPhoneNumber(String PhoneNumber) {
                        this.PhoneNumber = PhoneNumber;
                    }

                    public String getPhoneNumber() {
                        return PhoneNumber;
                    }

                    public void setPostalAddress(String PostalAddress) {
                        this.PostalAddress = PostalAddress;
                    }

                    public String getPostalAddress() {
                        return PostalAddress;
                    }

                    public void setPostcode(String Postcode) {
                        this.Postcode = Postcode;
                    }

                    public String getPostcode() {
                        return Postcode;
                    }

                    public void setPrimeBusProfit(String PrimeBusProfit) {
                        this.PrimeBusProfit = PrimeBusProfit;
                    }

                    public String getPrimeBusProfit() {
                        return PrimeBusProfit;
                    }

                    public void setRetainedProfit(String RetainedProfit) {
                        this.RetainedProfit = RetainedProfit;
                    }

                    public String getRetainedProfit() {
                        return RetainedProfit;
                    }

                    public void setTotalAssets(String TotalAssets) {
                        this.TotalAssets = TotalAssets;
                    }

                    public String getTotalAssets() {
                        return TotalAssets;
                    }

                    public void setTotalEquity(String TotalEquity) {
                        this.TotalEquity = TotalEquity;
                    }

                    public String getTotalEquity() {
                        return TotalEquity;
                    }

                    public void setTotalLiability(String TotalLiability) {
                        this.TotalLiability = TotalLiability;
                    }

                    public String getTotalLiability() {
                        return TotalLiability;
                    }

                    public void setTotalProfit(String TotalProfit) {
                        this.TotalProfit = TotalProfit;
                    }

                    public String getTotalProfit() {
                        return TotalProfit;
                    }

                    public void setTotalSales(String TotalSales) {
                        this.TotalSales = TotalSales;
                    }

                    public String getTotalSales() {
                        return TotalSales;
                    }

                    public void setTotalTax(String TotalTax) {
                        this.TotalTax = TotalTax;
                    }

                    public String getTotalTax() {
                        return TotalTax;
                    }
                }

                /**
                 * One outbound investment: the target company's name and its registration number,
                 * both kept as text.
                 */
                public static class OutboundInvestmentListEntity implements Serializable {

                    private String OutcompanyName;
                    /**
                     * Stored as a String, so leading zeros are kept. Converting to a number would
                     * drop them: "0012" becomes 12.
                     */
                    private String RegNum;

                    public void setOutcompanyName(String OutcompanyName) {
                        this.OutcompanyName = OutcompanyName;
                    }

                    public String getOutcompanyName() {
                        return OutcompanyName;
                    }

                    public void setRegNum(String RegNum) {
                        this.RegNum = RegNum;
                    }

                    public String getRegNum() {
                        return RegNum;
                    }
                }

                /**
                 * One shareholder line, pairing the subscribed part (amount, time, type) with the
                 * paid part. The two groups are set separately, and the class keeps no relation
                 * between them.
                 */
                public static class ShareholderListEntity implements Serializable {

                    private String InvestorName;
                    /**
                     * The amounts are text, so they must be converted before comparing PaidAmount
                     * with SubscribeAmount. As strings, "900".compareTo("1000") is positive.
                     */
                    private String PaidAmount;
                    private String PaidTime;
                    private String PaidType;
                    private String SubscribeAmount;
                    private String SubscribeTime;
                    private String SubscribeType;

                    public void setInvestorName(String InvestorName) {
                        this.InvestorName = InvestorName;
                    }

                    public String getInvestorName() {
                        return InvestorName;
                    }

                    public void setPaidAmount(String PaidAmount) {
                        this.PaidAmount = PaidAmount;
                    }

                    public String getPaidAmount() {
                        return PaidAmount;
                    }

                    public void setPaidTime(String PaidTime) {
                        this.PaidTime = PaidTime;
                    }

                    public String getPaidTime() {
                        return PaidTime;
                    }

                    public void setPaidType(String PaidType) {
                        this.PaidType = PaidType;
                    }

                    public String getPaidType() {
                        return PaidType;
                    }

                    public void setSubscribeAmount(String SubscribeAmount) {
                        this.SubscribeAmount = SubscribeAmount;
                    }

                    public String getSubscribeAmount() {
                        return SubscribeAmount;
                    }

                    public void setSubscribeTime(String SubscribeTime) {
                        this.SubscribeTime = SubscribeTime;
                    }

                    public String getSubscribeTime() {
                        return SubscribeTime;
                    }

                    public void setSubscribeType(String SubscribeType) {
                        this.SubscribeType = SubscribeType;
                    }

                    public String getSubscribeType() {
                        return SubscribeType;
                    }
                }

                /**
                 * One web entry of the report: the address text and its type text, with no format
                 * check on either.
                 */
                public static class WebInfoListEntity implements Serializable {

                    private String Website;
                    private String WebType;

                    public void setWebsite(String Website) {
                        this.Website = Website;
                    }

                    public String getWebsite() {
                        return Website;
                    }

                    public void setWebType(String WebType) {
                        this.WebType = WebType;
                    }

                    public String getWebType() {
                        return WebType;
                    }
                }
            }
        }

        /**
         * The company's registry base data, a different class from the annual-report
         * BaseInfoEntity above. All fourteen values are text, including capital and the time
         * fields, so parsing and formatting happen in the reader.
         */
        public static class BaseInfoEntity implements Serializable {

            private String BusinessScope;
            private String CompanyOrgType;
            private String EstiblishTime;
            /**
             * FromTime and ToTime are two separate text values. Nothing here checks that either
             * holds a date or that FromTime comes first.
             */
            private String FromTime;
            private String LegalPersonName;
            private String MainProduct;
            private String Name;
            private String PhoneNumber;
            /**
             * Because this is text, any unit or currency wording stays inside the string. A reader
             * that needs a number must strip it before parsing.
             */
            private String RegCapital;
            private String RegInstitute;
            private String RegLocation;
            private String RegNumber;
            private String RegStatus;
            private String ToTime;

            public void setBusinessScope(String BusinessScope) {
                this.BusinessScope = BusinessScope;
            }

            public String getBusinessScope() {
                return BusinessScope;
            }

            public void setCompanyOrgType(String CompanyOrgType) {
                this.CompanyOrgType = CompanyOrgType;
            }

            public String getCompanyOrgType() {
                return CompanyOrgType;
            }

            public void setEstiblishTime(String EstiblishTime) {
                this.EstiblishTime = EstiblishTime;
            }

            public String getEstiblishTime() {
                return EstiblishTime;
            }

            public void setFromTime(String FromTime) {
                this.FromTime = FromTime;
            }

            public String getFromTime() {
                return FromTime;
            }

            public void setLegalPersonName(String LegalPersonName) {
                this.LegalPersonName = LegalPersonName;
            }

            public String getLegalPersonName() {
                return LegalPersonName;
            }

            public void setMainProduct(String MainProduct) {
                this.MainProduct = MainProduct;
            }

            public String getMainProduct() {
                return MainProduct;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getName() {
                return Name;
            }

            public void setPhoneNumber(String PhoneNumber) {
                this.PhoneNumber = PhoneNumber;
            }

            public String getPhoneNumber() {
                return PhoneNumber;
            }

            public void setRegCapital(String RegCapital) {
                this.RegCapital = RegCapital;
            }

            public String getRegCapital() {
                return RegCapital;
            }

            public void setRegInstitute(String RegInstitute) {
                this.RegInstitute = RegInstitute;
            }

            public String getRegInstitute() {
                return RegInstitute;
            }

            public void setRegLocation(String RegLocation) {
                this.RegLocation = RegLocation;
            }

            public String getRegLocation() {
                return RegLocation;
            }

            public void setRegNumber(String RegNumber) {
                this.RegNumber = RegNumber;
            }

            public String getRegNumber() {
                return RegNumber;
            }

            public void setRegStatus(String RegStatus) {
                this.RegStatus = RegStatus;
            }

            public String getRegStatus() {
                return RegStatus;
            }

            public void setToTime(String ToTime) {
                this.ToTime = ToTime;
            }

            public String getToTime() {
                return ToTime;
            }
        }

        /**
         * A branch row holding only a name. InvestListEntity, InvestorListEntity and
         * StaffListEntity have the same single-name shape, but the four are distinct types, and
         * their lists cannot be swapped.
         */
        public static class BranchListEntity implements Serializable {

            private String Name;

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getName() {
                return Name;
            }
        }

        /**
         * A row of the ChatInfos list. CompanyID is an int while AccountID and UserCustomerId are
         * Strings, so these ids do not share one type.
         */
        public static class ChanInfosEntity implements Serializable {

            private String AccountID;
            /**
             * Because this is a primitive int, an unset value reads as 0 rather than null and
             * cannot be told apart from a real 0.
             */
            private int CompanyID;
            private String HeadImg;
            private String UserCustomerId;
            private String UserCustomerName;

            public void setAccountID(String AccountID) {
                this.AccountID = AccountID;
            }

            public String getAccountID() {
                return AccountID;
            }

            public void setCompanyID(int CompanyID) {
                this.CompanyID = CompanyID;
            }

            public int getCompanyID() {
                return CompanyID;
            }

            public void setHeadImg(String HeadImg) {
                this.HeadImg = HeadImg;
            }

            public String getHeadImg() {
                return HeadImg;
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
         * One registered change of the company: what changed, the text before and after, and when.
         */
        public static class ComChanInfoListEntity implements Serializable {

            /**
             * The four values are set independently. Nothing pairs ContentBefore with
             * ContentAfter, so either may be null while the other is set.
             */
            private String ChangeItem;
            private String ContentBefore;
            private String ContentAfter;
            /**
             * ChangeTime is text. Sorting rows by it needs either parsing or a lexical comparison,
             * and lexical order matches date order only for fixed-width, zero-padded
             * year-month-day forms.
             */
            private String ChangeTime;

            public void setChangeItem(String ChangeItem) {
                this.ChangeItem = ChangeItem;
            }

            public String getChangeItem() {
                return ChangeItem;
            }

            public void setContentBefore(String ContentBefore) {
                this.ContentBefore = ContentBefore;
            }

            public String getContentBefore() {
                return ContentBefore;
            }

            public void setContentAfter(String ContentAfter) {
                this.ContentAfter = ContentAfter;
            }

            public String getContentAfter() {
                return ContentAfter;
            }

            public void setChangeTime(String ChangeTime) {
                this.ChangeTime = ChangeTime;
            }

            public String getChangeTime() {
                return ChangeTime;
            }
        }

        public static class InvestListEntity implements Serializable {

            private String Name;

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getName() {
                return Name;
            }
        }

        /**
         * InvestorListEntity is a separate type from InvestListEntity although it has the same
         * shape; it backs InvestorList.
         */
        public static class InvestorListEntity implements Serializable {

            private String Name;

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getName() {
                return Name;
            }
        }

        /**
         * A product row: name, image and price as text, plus two text ids and an int IsTrad whose
         * unset value is 0.
         */
        public static class ProductListBean implements Serializable {

            /**
             * Because this is a primitive int, it defaults to 0 when never set. The class gives no
             * meaning to particular values.
             */
            private int IsTrad;
            private String ProductImage;
            private String ProductName;
            /**
             * The price is kept as a String, and nothing here parses or formats it, so "12.50"
             * stays exactly that text.
             */
            private String ProductPrice;
            /**
             * ShangQingID is a text id kept beside UserCustomerId. The two are separate fields,
             * and both stay null until set.
             */
            private String ShangQingID;
            private String UserCustomerId;

            public void setIsTrad(int IsTrad) {
                this.IsTrad = IsTrad;
            }

            public int getIsTrad() {
                return IsTrad;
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

            public void setProductPrice(String ProductPrice) {
                this.ProductPrice = ProductPrice;
            }

            public String getProductPrice() {
                return ProductPrice;
            }

            public void setShangQingID(String ShangQingID) {
                this.ShangQingID = ShangQingID;
            }

            public String getShangQingID() {
                return ShangQingID;
            }

            public void setUserCustomerId(String UserCustomerId) {
                this.UserCustomerId = UserCustomerId;
            }

            public String getUserCustomerId() {
                return UserCustomerId;
            }
        }

        public static class StaffListEntity implements Serializable {

            private String Name;

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getName() {
                return Name;
            }
        }

        /**
         * A certificate row with a single value. Unlike the String UserCustomerId of
         * ProductListBean and ChanInfosEntity, this one is an int, so moving a value between them
         * needs conversion.
         */
        public static class CertificateBean implements Serializable {

            // The company's account id, which the qualification screen reads as an int extra.
            private int UserCustomerId;

            public void setUserCustomerId(int UserCustomerId) {
                this.UserCustomerId = UserCustomerId;
            }

            /**
             * This returns 0 when the value was never set, since the field is a primitive int.
             */
            public int getUserCustomerId() {
                return UserCustomerId;
            }
        }

        /**
         * Holds a single image address as text in BgImgUrl. The field is null until set, and the
         * class does no format check.
         */
        public static class CompanyInfosBean implements Serializable {

            private String BgImgUrl;

            public void setBgImgUrl(String BgImgUrl) {
                this.BgImgUrl = BgImgUrl;
            }

            public String getBgImgUrl() {
                return BgImgUrl;
            }
        }
    }
}
