package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's WechatMoments platform (not available here): its name and its share
 * parameters.
 */
public class WechatMoments {

    public static final String NAME = "WechatMoments";

    /**
     * Not a Platform in this stub, unlike ShareSDK's class; only the name and ShareParams are
     * used.
     */
    private WechatMoments() {
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
