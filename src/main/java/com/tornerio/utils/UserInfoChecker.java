/*
 * Answers whether parts of the signed-in user's profile are blank, reading the current values from
 * UserSession on each call. The city check is the exception: it reads the current user from
 * UserDetailDBManager. Each single-field method stores its answer in a matching field and returns
 * it, so the fields only hold the last answer. isCompoleOfFull and its alias isProfileIncomplete
 * combine the required fields. The Industry and NickName methods are aliases for the big, mid and
 * small industry checks and the niName check.
 */
package com.tornerio.utils;

import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.util.StringUtils;

public class UserInfoChecker {
    private static UserInfoChecker instance;
    /**
     * Cached answers; each is written only by its own check method and is not read anywhere else
     * here.
     */
    private boolean headImgEmpty=false;
    private boolean companyEmpty=false;
    private boolean bigIndustryEmpty=false;
    private boolean midIndustryEmpty=false;
    private boolean smallIndustryEmpty=false;
    private boolean companyAddressEmpty=false;
    private boolean niNameEmpty=false;
    private boolean cityEmpty=false;
    private boolean professionEmpty=false;

    /**
     * Private constructor: getInstance creates the single object on its first call, without taking
     * a lock.
     */
    private UserInfoChecker(){

    }
    public static UserInfoChecker getInstance(){
        if(instance==null){
            instance=new UserInfoChecker();
        }
        return instance;
    }
    public boolean isSmallIndustryEmpty() {
        if(StringUtils.isEmpty(UserSession.getInstance().smallIndustryName))
            this.smallIndustryEmpty = true;
        else
            this.smallIndustryEmpty = false;
        return smallIndustryEmpty;
    }

    public boolean isBigIndustryEmpty() {
        if(StringUtils.isEmpty(UserSession.getInstance().bigIndustryName))
            this.bigIndustryEmpty = true;
        else
            this.bigIndustryEmpty = false;
        return bigIndustryEmpty;
    }

    /**
     * Returns true when anything required is missing: a blank head image, company, big industry,
     * company address, niName, city, profession or mobile phone, or a phone equal to "未绑定". Mid
     * and small industry are not required here.
     */
    public boolean isCompoleOfFull(){
        if(StringUtils.isEmpty(UserSession.getInstance().headImg)
                || StringUtils.isEmpty(UserSession.getInstance().company)
                || StringUtils.isEmpty(UserSession.getInstance().bigIndustryName)
                || StringUtils.isEmpty(UserSession.getInstance().companyAddress)
                || StringUtils.isEmpty(UserSession.getInstance().niName)
                || StringUtils.isEmpty(UserSession.getInstance().city)
                || StringUtils.isEmpty(UserSession.getInstance().profession)
                || StringUtils.isEmpty(UserSession.getInstance().mobilePhone)
                || UserSession.getInstance().mobilePhone.equals("未绑定"))
            return true;
        else
            return false;
    }

    public boolean isHeadImgEmpty() {
        if(StringUtils.isEmpty(UserSession.getInstance().headImg))
            this.headImgEmpty = true;
        else
            this.headImgEmpty = false;
        return headImgEmpty;
    }

    public boolean isCompanyEmpty() {

        if(StringUtils.isEmpty(UserSession.getInstance().company))
            this.companyEmpty = true;
        else
            this.companyEmpty = false;
        return companyEmpty;
    }

    public boolean isMidIndustryEmpty() {
        if(StringUtils.isEmpty(UserSession.getInstance().midIndustryName))
            this.midIndustryEmpty = true;
        else
            this.midIndustryEmpty = false;
        return midIndustryEmpty;
    }

    public boolean isCompanyAddressEmpty() {
        if(StringUtils.isEmpty(UserSession.getInstance().companyAddress))
            this.companyAddressEmpty = true;
        else
            this.companyAddressEmpty = false;
        return companyAddressEmpty;
    }

    public boolean isNiNameEmpty() {
        if(StringUtils.isEmpty(UserSession.getInstance().niName))
            this.niNameEmpty = true;
        else
            this.niNameEmpty = false;
        return niNameEmpty;
    }

    public boolean isCityEmpty() {
        // Unlike isCompoleOfFull, which checks UserSession's city, this reads City from the
        // database's current user, so the two can disagree.
        if(StringUtils.isEmpty(UserDetailDBManager.getManager().getCurrentUser().City))
            this.cityEmpty =true;
        else
            this.cityEmpty=false;
        return cityEmpty;
    }

    public boolean isProfessionEmpty() {
        if(StringUtils.isEmpty(UserSession.getInstance().profession))
            this.professionEmpty =true;
        else
            this.professionEmpty=false;
        return professionEmpty;
    }

    /** True when a required profile field is missing (the same check as isCompoleOfFull). */
    public boolean isProfileIncomplete() {
        return isCompoleOfFull();
    }

    public boolean isIndustryFirstEmpty() {
        // First, second and third industry map to big, mid and small industry, in that order.
        return isBigIndustryEmpty();
    }

    public boolean isIndustrySecondEmpty() {
        return isMidIndustryEmpty();
    }

    public boolean isIndustryThirdEmpty() {
        return isSmallIndustryEmpty();
    }

    public boolean isNickNameEmpty() {
        return isNiNameEmpty();
    }
}
