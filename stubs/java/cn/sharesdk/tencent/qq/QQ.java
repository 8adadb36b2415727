package cn.sharesdk.tencent.qq;

/**
 * Stand-in for ShareSDK's QQ platform (not available here): only its name, which the app passes to
 * ShareSDK.getPlatform, OnekeyShare.setPlatform and OnekeyShare.addHiddenPlatform.
 */
public class QQ {

    public static final String NAME = "QQ";

    /**
     * Not a Platform in this stub, unlike ShareSDK's class; only the name is used.
     */
    private QQ() {
    }
}
