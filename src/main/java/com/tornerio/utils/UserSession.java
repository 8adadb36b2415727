/*
 * Holds the logged-in user's profile as a single lazily built session object filled from the
 * current UserDetail row. getInstance reloads from the database whenever the static needsReload
 * flag is set. That happens on first use, after clearSession or markNeedsReload, and on every call
 * while no valid user is stored. LoginManager marks the session for reload on logout, so the next
 * read shows the newly saved account.
 */
package com.tornerio.utils;

import android.text.TextUtils;

import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.UserDetailDBManager;

public class UserSession {

    private static UserSession instance;

    /**
     * Starts true so the first getInstance reads the database. It becomes false only after a load
     * that finds a user with a non-empty UserCustomerId.
     */
    private static boolean needsReload = true;

    public String userCustomerId;

    public String userCustomerName;

    public String accountId;

    public String niName;

    public String isCompanyUser;

    public String deptId;

    public String headImg;

    public String backgroundImg;

    public String sex;

    public String birthday;

    public String profession;

    public String signature;

    public String hobbies;

    public String company;

    public String selfIntroduction;

    public String pushable;

    public String deviceToken;

    public String heartbeat;

    public String inline;

    public String longitude;

    public String latitude;

    public String location;

    public String email;

    public String deptName;

    public String country;

    public String city;

    public String bigIndustryName;

    public String midIndustryName;

    public String smallIndustryId;

    public String smallIndustryName;

    public String bindQq;

    public String bindWeiXin;

    public String bindWeiBo;

    public String accountName;

    public String qq;

    public String areaProvince;

    public String areaTown;

    public String bigIndustryId;

    public String midIndustryId;

    public String readMessage;

    public String isZhiXiaCity;

    public String mobilePhone;

    public String bgImgUrl;

    public String tempValue1;

    public String occupation;

    public String productKeyWord1;

    public String productKeyWord2;

    public String productKeyWord3;

    public String isQunManager;

    public String companyLogoUrl;

    public String productCount;

    public String caiGouCount;

    public String jobCount;

    public String ziZhiCount;

    /**
     * These defaults last only until a successful load, which overwrites them with the stored
     * values or with empty strings.
     */
    public String leaguerId = "169";

    public String leaguerName = "user01";

    public String trueName = "张三";

    public String longitudeStr;

    public String latitudeStr;

    public String address;

    public String serverHost;

    public String serverPort;

    public String serverUrl;

    public String companyAddress;

    public String isJoinCompany;

    /** The user's micro-shop, filled when the shop manager loads it; shared in order screens. */
    public String storeName;
    public String storeUrl;
    public String storeLogo;
    public String storeLogoPath;
    public String storeDesc;
    public String companyDesc;

    public String extraInfo;
    public String extraData;
    public String extraValue;
    public String extraText;

    /**
     * Instances are made only by getInstance and by loadCurrentUser, which swaps in a blank one
     * when no user is stored.
     */
    private UserSession() {
    }

    /**
     * Returns the cached session, reloading it first while needsReload is set. When
     * loadCurrentUser finds no user, it replaces instance with a blank object, and that blank
     * object is what is returned. Callers should therefore get the session through this method
     * each time and not keep an older reference.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            needsReload = true;
            instance = new UserSession();
        }
        if (needsReload) {
            loadCurrentUser();
        }
        return instance;
    }

    /**
     * Deletes the stored profile rows and forces a reload, so the next getInstance finds no user
     * and returns a blank session.
     */
    public static void clearSession() {
        UserDetailDBManager.getManager().clear();
        needsReload = true;
    }

    /**
     * Keeps the stored rows and only forces the next getInstance to reread them, for example after
     * a new UserDetail has been inserted.
     */
    public static void markNeedsReload() {
        needsReload = true;
    }

    /**
     * Fills the fields from the current UserDetail row and marks the app as logged in. Almost
     * every value goes through nullToEmpty, so missing columns become empty strings. A missing
     * row, or one without a UserCustomerId, leaves the user logged out here.
     */
    private static void loadCurrentUser() {
        UserDetail current = UserDetailDBManager.getManager().getCurrentUser();
        // A row with an empty UserCustomerId counts as no user, so a partly saved profile never
        // produces a logged-in session.
        if (current != null && !TextUtils.isEmpty(current.UserCustomerId)) {
            MChatApplication.getInstance().isLogin = true;
            instance.userCustomerId = AppUtils.nullToEmpty(current.UserCustomerId);
            instance.userCustomerName = AppUtils.nullToEmpty(current.userCustomerName);
            instance.accountId = AppUtils.nullToEmpty(current.AccountID);
            instance.niName = AppUtils.nullToEmpty(current.niName);
            instance.isCompanyUser = AppUtils.nullToEmpty(current.IsCompanyUser);
            instance.deptId = AppUtils.nullToEmpty(current.DeptID);
            instance.headImg = AppUtils.nullToEmpty(current.HeadImg);
            instance.backgroundImg = AppUtils.nullToEmpty(current.backgroundImg);
            instance.sex = AppUtils.nullToEmpty(current.Sex);
            instance.birthday = AppUtils.nullToEmpty(current.Birthday);
            instance.profession = AppUtils.nullToEmpty(current.Profession);
            instance.signature = AppUtils.nullToEmpty(current.QianMing);
            instance.hobbies = AppUtils.nullToEmpty(current.XingQuAiHao);
            instance.company = AppUtils.nullToEmpty(current.Company);
            instance.selfIntroduction = AppUtils.nullToEmpty(current.GeRenShuoMing);
            instance.pushable = AppUtils.nullToEmpty(current.Pushable);
            instance.deviceToken = AppUtils.nullToEmpty(current.deviceToken);
            instance.heartbeat = AppUtils.nullToEmpty(current.heartbeat);
            instance.inline = AppUtils.nullToEmpty(current.inline);
            instance.longitude = AppUtils.nullToEmpty(current.longitude);
            instance.latitude = AppUtils.nullToEmpty(current.latitude);
            instance.location = AppUtils.nullToEmpty(current.location);
            instance.email = AppUtils.nullToEmpty(current.Email);
            instance.deptName = AppUtils.nullToEmpty(current.DeptName);
            instance.country = AppUtils.nullToEmpty(current.Country);
            instance.city = AppUtils.nullToEmpty(current.City);
            instance.bigIndustryName = AppUtils.nullToEmpty(current.BigIndustryName);
            instance.midIndustryName = AppUtils.nullToEmpty(current.MidIndustryName);
            instance.bindQq = AppUtils.nullToEmpty(current.BindQQ);
            instance.bindWeiXin = AppUtils.nullToEmpty(current.BindWeiXin);
            instance.bindWeiBo = AppUtils.nullToEmpty(current.BindWeiBo);
            instance.accountName = AppUtils.nullToEmpty(current.AccountName);
            instance.qq = AppUtils.nullToEmpty(current.QQ);
            instance.areaProvince = AppUtils.nullToEmpty(current.Area_p);
            instance.areaTown = AppUtils.nullToEmpty(current.Area_t);
            instance.bigIndustryId = AppUtils.nullToEmpty(current.BigIndustryId);
            instance.midIndustryId = AppUtils.nullToEmpty(current.MidIndustryId);
            instance.readMessage = AppUtils.nullToEmpty(current.readMessage);
            instance.isZhiXiaCity = AppUtils.nullToEmpty(current.IsZhiXiaCity);
            instance.mobilePhone = AppUtils.nullToEmpty(current.MobilePhone);
            instance.bgImgUrl = AppUtils.nullToEmpty(current.BgImgUrl);
            instance.tempValue1 = AppUtils.nullToEmpty(current.TempValue1);
            instance.leaguerId = AppUtils.nullToEmpty(current.leaguerID);
            instance.leaguerName = AppUtils.nullToEmpty(current.leaguerName);
            instance.trueName = AppUtils.nullToEmpty(current.TrueName);
            instance.longitudeStr = AppUtils.nullToEmpty(current.longitudeStr);
            instance.latitudeStr = AppUtils.nullToEmpty(current.latitudeStr);
            instance.address = AppUtils.nullToEmpty(current.address);
            instance.serverHost = AppUtils.nullToEmpty(current.ServerHost);
            instance.serverPort = AppUtils.nullToEmpty(current.ServerPort);
            instance.serverUrl = current.ServerUrl;
            instance.companyLogoUrl = AppUtils.nullToEmpty(current.CompanyLogoUrl);
            instance.productCount = AppUtils.nullToEmpty(current.ProductCount);
            instance.caiGouCount = AppUtils.nullToEmpty(current.CaiGouCount);
            instance.jobCount = AppUtils.nullToEmpty(current.JobCount);
            instance.ziZhiCount = AppUtils.nullToEmpty(current.ZiZhiCount);
            instance.occupation = AppUtils.nullToEmpty(current.ZhiYe);
            instance.smallIndustryName = AppUtils.nullToEmpty(current.SmallIndustryName);
            instance.smallIndustryId = AppUtils.nullToEmpty(current.SmallIndustryId);
            instance.productKeyWord1 = AppUtils.nullToEmpty(current.ProductKeyWord1);
            instance.productKeyWord2 = AppUtils.nullToEmpty(current.ProductKeyWord2);
            instance.productKeyWord3 = AppUtils.nullToEmpty(current.ProductKeyWord3);
            instance.isQunManager = AppUtils.nullToEmpty(current.IsQunManager);
            instance.companyAddress = AppUtils.nullToEmpty(current.CompanyAddress);
            instance.isJoinCompany = AppUtils.nullToEmpty(current.IsJoinCompany);
            // The flag is cleared only after every field has been copied, so later getInstance
            // calls skip the database until the session is marked for reload again.
            needsReload = false;
        } else {
            // The flag stays set, so every later getInstance queries the database again until a
            // valid user appears.
            needsReload = true;
            instance = new UserSession();
        }
    }
}
