package cn.sharesdk.wechat.friends;

/**
 * Stand-in for ShareSDK's Wechat platform (not available here): only its name, which the app passes to
 * ShareSDK.getPlatform, OnekeyShare.setPlatform and OnekeyShare.addHiddenPlatform.
 */
public class Wechat {

    public static final String NAME = "Wechat";

    /**
     * Not a Platform in this stub, unlike ShareSDK's class; only the name is used.
     */
    private Wechat() {
    }
}
