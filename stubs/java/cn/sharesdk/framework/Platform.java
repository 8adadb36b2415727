package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (one share or third-party login platform such as QQ, SinaWeibo,
 * Wechat or WechatMoments). No share service is reached from here:
 * share reports to the app's listener that the share went out (onComplete) when it has a title or
 * text and a link, and onError when it lacks them;
 * showUser reports through the app's listener with onError "not available here", so no account is
 * valid and login finds no user, unless a test itself has called {@link #authorizeForTest(String)}.
 */
public class Platform {

    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is only kept in this stub; ShareSDK uses it to choose web authorisation over the
     * platform's own app.
     */
    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public boolean isValid() {
        return db.getUserId() != null;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount() {
        db.removeAccount();
    }

    /**
     * Only for tests: the platform user who authorised this app (null: none), whom showUser reports.
     * The app never calls it.
     */
    public void authorizeForTest(String userId) {
        db.setUserId(userId);
    }

    /**
     * Asks for the user of this platform: the listener gets onError, as there is none here, or
     * onComplete with the user id a test authorised.
     */
    public void showUser(String account) {
        // Unlike ShareSDK, which authorises first and then fetches the user from the platform,
        // this stub answers at once from the stored user id.
        if (!isValid()) {
            notAvailable(ACTION_USER_INFOR);
            return;
        }
        if (listener != null) {
            HashMap<String, Object> user = new HashMap<String, Object>();
            user.put("userId", db.getUserId());
            listener.onComplete(this, ACTION_USER_INFOR, user);
        }
    }

    /** Sends the share: the listener hears it went out, or an error when it lacks a title or text, or a link. */
    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        // No platform is reached in this stub: onComplete fires at once whenever this check
        // passes, and onCancel never fires.
        if (params != null && (notEmpty(params.getTitle()) || notEmpty(params.getText())) && notEmpty(params.getUrl())) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        } else {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("a share needs a title or text, and a link"));
        }
    }

    private static boolean notEmpty(String value) {
        return value != null && value.trim().length() > 0;
    }

    private void notAvailable(int action) {
        if (listener != null) {
            listener.onError(this, action, new IllegalStateException(name + " is not available here"));
        }
    }

    /**
     * What a share sends: title, text, link, image and kind of content.
     */
    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private Bitmap imageData;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public Bitmap getImageData() {
            return imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }
    }
}
