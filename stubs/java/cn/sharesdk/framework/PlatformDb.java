package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's PlatformDb, the store of an authorised third-party account. The app never
 * authorises one here, so it holds no user id unless a test gave its platform one.
 */
public class PlatformDb {

    /**
     * Only the user id is kept in this stub, not ShareSDK's token or user name.
     */
    private String userId;

    public String getUserId() {
        return userId;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    void removeAccount() {
        userId = null;
    }
}
