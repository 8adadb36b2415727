package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ShareSDK's OnekeyShare panel (share service, not available here). It keeps what the
 * app sets; show() opens no panel and only tells the user that sharing is not available.
 */
public class OnekeyShare {

    static final String NOT_AVAILABLE = "分享功能暂不可用";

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

    public void show(Context context) {
        Toast.makeText(context, NOT_AVAILABLE, Toast.LENGTH_SHORT).show();
    }
}
