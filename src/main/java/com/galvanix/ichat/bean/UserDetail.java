/*
 * Plain data holder with about seventy public String fields and no methods; every value, including
 * counts, flags, coordinates and the server port, is text that callers must parse and null-check.
 */
package com.galvanix.ichat.bean;

import java.io.Serializable;

/**
 * The profile of the logged-in user as the login reply sends it and the local profile table keeps
 * it.
 */
public class UserDetail implements Serializable {

    public String AccountID;
    public String AccountName;
    public String address;
    public String Age;
    public String Area_p;
    public String Area_t;
    public String backgroundImg;
    public String BgImgUrl;
    public String BigIndustryId;
    public String BigIndustryName;
    public String BindQQ;
    public String BindWeiBo;
    public String BindWeiXin;
    public String Birthday;
    public String CaiGouCount;
    public String City;
    public String Company;
    public String CompanyAddress;
    public String CompanyLogoUrl;
    public String Country;
    public String DeptID;
    public String DeptName;
    public String deviceToken;
    public String Email;
    public String GeRenShuoMing;
    public String HeadImg;
    public String heartbeat;
    public String inline;
    /**
     * These Is-prefixed flags are strings rather than booleans, so a check must compare text and
     * treat null as a case of its own; the Count fields are text in the same way.
     */
    public String IsCompanyUser;
    public String IsJoinCompany;
    public String IsQunManager;
    public String IsZhiXiaCity;
    public String JobCount;
    /**
     * latitude and latitudeStr, like the longitude pair below, are separate fields, and nothing in
     * this class keeps each pair in step.
     */
    public String latitude;
    public String latitudeStr;
    public String leaguerID;
    public String leaguerName;
    public String location;
    public String longitude;
    public String longitudeStr;
    public String MidIndustryId;
    public String MidIndustryName;
    public String MobilePhone;
    public String niName;
    public String ProductCount;
    public String ProductKeyWord1;
    public String ProductKeyWord2;
    public String ProductKeyWord3;
    public String QQ;
    public String Profession;
    public String Pushable;
    public String QianMing;
    public String readMessage;
    /**
     * The server address comes as three strings; ServerPort must be parsed to a number before it
     * can be used as a port.
     */
    public String ServerHost;
    public String ServerPort;
    public String ServerUrl;
    public String Sex;
    public String SmallIndustryId;
    public String SmallIndustryName;
    public String TempValue1;
    public String TrueName;
    public String UserCustomerId;
    public String userCustomerName;
    public String UserKey;
    public String XingQuAiHao;
    public String ZhiYe;
    public String ZiZhiCount;
}
