package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Stand-in for ShareSDK's OnekeyShare panel (share service, not available here). It keeps what the
 * app sets; show() opens no panel: it shares through the chosen platform, or the first one not
 * hidden, whose stand-in reports the outcome to the app's listener (the context when it is one),
 * else a toast tells the user.
 */
public class OnekeyShare {

    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, SinaWeibo.NAME};

    private String address;
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;
    private String venueName;
    private float latitude;
    private float longitude;
    private boolean silent;
    private String platform;
    private boolean dialogMode;
    private boolean ssoDisabled;
    private final List<String> hiddenPlatforms = new ArrayList<String>();

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDialogMode() {
        dialogMode = true;
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

    /**
     * No panel opens in this stub, unlike ShareSDK's, which lets the user pick a platform and edit
     * the text. The platform named by setPlatform is used at once. Without one, the first of
     * Wechat, WechatMoments, QQ and SinaWeibo that is not hidden is used.
     */
    public void show(Context context) {
        String name = platform;
        for (int i = 0; name == null && i < PLATFORMS.length; i++) {
            if (!hiddenPlatforms.contains(PLATFORMS[i])) {
                name = PLATFORMS[i];
            }
        }
        // Only title, text and link reach the share here. The image, comment, site, address,
        // location, silent, dialog and SSO settings are kept but ignored.
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setUrl(url != null ? url : titleUrl);
        Platform target = ShareSDK.getPlatform(context, name);
        target.setPlatformActionListener(context instanceof PlatformActionListener
                ? (PlatformActionListener) context : new ToastListener(context));
        target.share(params);
    }

    /** Tells the user the outcome of a share when the app listens for none. */
    private static class ToastListener implements PlatformActionListener {

        private final Context context;

        ToastListener(Context context) {
            this.context = context;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
        }
    }
}
