package cn.sharesdk.sina.weibo;

/**
 * Stand-in for ShareSDK's SinaWeibo platform (not available here): only its name, which the app passes to
 * ShareSDK.getPlatform, OnekeyShare.setPlatform and OnekeyShare.addHiddenPlatform.
 */
public class SinaWeibo {

    public static final String NAME = "SinaWeibo";

    /**
     * Not a Platform in this stub, unlike ShareSDK's class; only the name is used.
     */
    private SinaWeibo() {
    }
}
