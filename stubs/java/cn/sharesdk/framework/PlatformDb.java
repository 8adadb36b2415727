package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's PlatformDb, the store of an authorised third-party account. No account is
 * ever authorised here, so it holds no user id.
 */
public class PlatformDb {

    private String userId;

    public String getUserId() {
        return userId;
    }

    void removeAccount() {
        userId = null;
    }
}
