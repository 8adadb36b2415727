/*
 * Binds one moments post into this item and turns taps and long presses on it into navigation or
 * handler messages. The post covers author, company, address, time, text, like and comment counts
 * and up to six images. bindEvent fills the views and stores the post, activity, handler and
 * position in fields; onClick and the listeners registered in onFinishInflate later read those
 * fields and the tags bindEvent put on child views. A long press on the text or an image sets
 * operationType and imagePosition, and onItemClick reads both when the shared options dialog
 * reports a choice. Deleting and long-pressing the text only send messages to the handler; the
 * owner of that handler acts on them.
 */
package com.tornerio.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.DynamicCircleEventUtil;
import com.tornerio.ui.ImagePagerActivity;
import com.tornerio.ui.PersonDongTanActivity2;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.ui.ZhaopianqiangMainActivity;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.CollectionHelper;
import com.tornerio.utils.EventHolder;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.activity.MapViewActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.component.EmoticonsTextView;
import com.galvanix.ichat.component.MGridView;
import com.galvanix.ichat.component.OptionsDialog;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List item for one moments entry. Child views are looked up in onFinishInflate, so it must be
 * inflated from XML, and bindEvent must run before any click, since the handlers read event,
 * handler, activity and the position tags it sets.
 */
public class MomentsDynamicView extends RelativeLayout implements View.OnClickListener, OptionsDialog.OnOperationListener {
    private RoundAngleImageView headImage;
    private TextView nameText, deptLineText, timeText, companyText, contentMoreText, positionText, addressText, zanText, commentText, deleteText, lineText;
    private ImageView addressIcon, deptIcon;
    final String phonePattern = "1\\d{10}";

    private MGridView gridView;
    private RelativeLayout contentLayout, zanLayout, imageTitleLayout, dividerLayout, singleImgLayout;
    private EmoticonsTextView contentText;
    private SoleImageView singleImage;
    private OptionsDialog optionsDialog;
    private Activity activity;
    private Handler handler;
    /**
     * position is the list index given to bindEvent; imagePosition is the image index chosen by
     * the last image long press, and onItemClick uses it to index the full-size URL list.
     */
    private int position, imagePosition;
    /**
     * Side length in pixels for the single-image box, set in bindEvent to two thirds of screen
     * width, e.g. 1080 / 3 * 2 = 720 with integer division.
     */
    private int imageSize;
    /**
     * Post last passed to bindEvent; intents, the clipboard copy and the collection map take their
     * data from it rather than from the views' text.
     */
    private DynamicCircleEventUtil.TypesEntity.EventListsEntity event;
    public Context context;

    public MomentsDynamicView(Context context) {
        super(context);
        this.context = context;
    }

    public MomentsDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MomentsDynamicView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        this.context = paramContext;
    }

    /**
     * Chooses between the single-image view and the grid by counting non-blank image URLs, then
     * sizes or fills whichever one is shown.
     */
    private void setupImages(DynamicCircleEventUtil.TypesEntity.EventListsEntity dynamicGroup) {
        ArrayList<String> imageUrls = getImageUrls(dynamicGroup);
        // Zero images also takes the else branch, so the grid is shown with an empty list.
        if (imageUrls.size() == 1) {
            if (!StringUtils.isEmpty(dynamicGroup.ImageWidth) && !StringUtils.isEmpty(dynamicGroup.ImageHeight)) {
                String widthValue = dynamicGroup.ImageWidth.trim();
                String heightValue = dynamicGroup.ImageHeight.trim();
                // Both sides are doubled, so the factor cancels in the ratio below; non-numeric
                // text makes Integer.valueOf throw NumberFormatException.
                int width = Integer.valueOf(widthValue) * 2; // 2即宽度系数
                int height = Integer.valueOf(heightValue) * 2; // 2即长度系数
                if (height > width) {
                    // Portrait: height is pinned to imageSize and width scaled, e.g. 300x600 with
                    // imageSize 720 gives 600x1200, so 720 high and 720*600/1200 = 360 wide.
                    this.singleImgLayout.getLayoutParams().height = this.singleImage.getLayoutParams().height = this.imageSize;
                    this.singleImgLayout.getLayoutParams().width = this.singleImage.getLayoutParams().width = (this.imageSize * width) / height;
                } else {
                    // Landscape or square: width is pinned to imageSize, e.g. 800x400 gives
                    // 1600x800, so 720 wide and 720*800/1600 = 360 high.
                    this.singleImgLayout.getLayoutParams().width = this.singleImage.getLayoutParams().width = this.imageSize;
                    this.singleImgLayout.getLayoutParams().height = this.singleImage.getLayoutParams().height = (this.imageSize * height) / width;
                }
            } else {
                // Without both sizes the box falls back to an imageSize square.
                this.singleImgLayout.getLayoutParams().width = this.singleImage.getLayoutParams().width = this.imageSize;
                this.singleImgLayout.getLayoutParams().height = this.singleImage.getLayoutParams().height = this.imageSize;
            }
            // The view loads the full-size URL, not the thumbnail from getImageUrls.
            ArrayList<String> list = getShareImageUrls(dynamicGroup);
            singleImgLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            String url = list.get(0);
            if (singleImage.getTag() == null || !url.equals(singleImage.getTag())) {
                // The tag stores the whole full-size list, which onClick later passes to
                // ImagePagerActivity as imageList.
                singleImage.setTag(list);
                singleImage.setImageUrl(url);
            }
        } else {
            singleImgLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            // The grid takes four fifths of the screen, e.g. 1080 / 10 * 8 = 864 px, always in
            // three columns.
            layoutParams.width = AppUtils.getScreenWidth(this.activity) / 10 * 8;
            this.gridView.setLayoutParams(layoutParams);
            gridView.setNumColumns(3);
            gridView.setData(imageUrls);
        }
    }

    /**
     * Opens the photo-wall detail page for the whole post, passing the list position as a string
     * and the post itself as a Serializable extra.
     */
    private void openPhotoViewer(DynamicCircleEventUtil.TypesEntity.EventListsEntity paramDynamicGroup2, int paramInt) {
        Intent intent = new Intent(this.context, ZhaopianqiangMainActivity.class);
        intent.putExtra("position", String.valueOf(paramInt));
        Bundle localBundle = new Bundle();
        localBundle.putSerializable("imgMap", paramDynamicGroup2);
        intent.putExtras(localBundle);
        intent.putExtra("type", "moments");
        intent.putExtra("isFromShengYiJing", true);
        // The post is also left in a static holder, so the started screen can read it without the
        // bundle.
        EventHolder.currentEvent = paramDynamicGroup2;
        this.context.startActivity(intent);
    }

    /**
     * Collects ImgUrl through ImgUrl6 in that order, skipping null or whitespace-only values, so
     * the result has zero to six entries; a null post gives an empty list.
     */
    private ArrayList<String> getImageUrls(DynamicCircleEventUtil.TypesEntity.EventListsEntity eventListsEntity) {
        ArrayList<String> imgUrls = new ArrayList<String>();
        if (eventListsEntity != null) {
            // The blank test trims, but the stored URL is the untrimmed value.
            if (eventListsEntity.ImgUrl != null && !eventListsEntity.ImgUrl.trim().equals("")) {
                imgUrls.add(eventListsEntity.ImgUrl);
            }
            if (eventListsEntity.ImgUrl2 != null && !eventListsEntity.ImgUrl2.trim().equals("")) {
                imgUrls.add(eventListsEntity.ImgUrl2);
            }
            if (eventListsEntity.ImgUrl3 != null && !eventListsEntity.ImgUrl3.trim().equals("")) {
                imgUrls.add(eventListsEntity.ImgUrl3);
            }
            if (eventListsEntity.ImgUrl4 != null && !eventListsEntity.ImgUrl4.trim().equals("")) {
                imgUrls.add(eventListsEntity.ImgUrl4);
            }
            if (eventListsEntity.ImgUrl5 != null && !eventListsEntity.ImgUrl5.trim().equals("")) {
                imgUrls.add(eventListsEntity.ImgUrl5);
            }
            if (eventListsEntity.ImgUrl6 != null && !eventListsEntity.ImgUrl6.trim().equals("")) {
                imgUrls.add(eventListsEntity.ImgUrl6);
            }
        }
        return imgUrls;
    }

    /**
     * The index argument is ignored; this only redoes setupImages for the given post.
     */
    private void refreshImages(DynamicCircleEventUtil.TypesEntity.EventListsEntity paramDynamicGroup, int paramInt) {
        setupImages(paramDynamicGroup);
    }

    /**
     * Applies the same filter and order as getImageUrls but passes each URL through
     * replaceThumbPrefix, so index i matches the i-th grid thumbnail; onItemClick and the grid
     * click depend on that.
     */
    private ArrayList<String> getShareImageUrls(DynamicCircleEventUtil.TypesEntity.EventListsEntity paramDynamicGroup) {
        ArrayList<String> localArrayList = new ArrayList<String>();
        if (paramDynamicGroup != null) {
            if ((paramDynamicGroup.ImgUrl != null) && !paramDynamicGroup.ImgUrl.trim().equals(""))
                localArrayList.add(AppUtils.replaceThumbPrefix(paramDynamicGroup.ImgUrl));
            if ((paramDynamicGroup.ImgUrl2 != null) && !paramDynamicGroup.ImgUrl2.trim().equals(""))
                localArrayList.add(AppUtils.replaceThumbPrefix(paramDynamicGroup.ImgUrl2));
            if ((paramDynamicGroup.ImgUrl3 != null) && !paramDynamicGroup.ImgUrl3.trim().equals(""))
                localArrayList.add(AppUtils.replaceThumbPrefix(paramDynamicGroup.ImgUrl3));
            if ((paramDynamicGroup.ImgUrl4 != null) && !paramDynamicGroup.ImgUrl4.trim().equals(""))
                localArrayList.add(AppUtils.replaceThumbPrefix(paramDynamicGroup.ImgUrl4));
            if ((paramDynamicGroup.ImgUrl5 != null) && !paramDynamicGroup.ImgUrl5.trim().equals(""))
                localArrayList.add(AppUtils.replaceThumbPrefix(paramDynamicGroup.ImgUrl5));
            if ((paramDynamicGroup.ImgUrl6 != null) && !paramDynamicGroup.ImgUrl6.trim().equals(""))
                localArrayList.add(AppUtils.replaceThumbPrefix(paramDynamicGroup.ImgUrl6));
        }
        return localArrayList;
    }

    /**
     * Fills every child view from the post and stores the context objects the click handlers need;
     * meant to be called each time a list row is reused.
     */
    public void bindEvent(DynamicCircleEventUtil.TypesEntity.EventListsEntity entity, int position, Handler handler, Activity activity) {
        this.activity = activity;
        this.handler = handler;
        this.position = position;
        // Needs this.activity, so it must stay after the assignment above.
        imageSize = AppUtils.getScreenWidth(this.activity) / 3 * 2;
        event = entity;

        headImage.setUserHeadImageUrl(entity.HeadImg);
        // The user's id, name, nickname and avatar are kept as keyed tags so the avatar click can
        // build profile intents without the post.
        headImage.setTag(R.id.user_customer_id, entity.UserCustomerId);
        headImage.setTag(R.id.user_customer_name, entity.UserCustomerName);
        headImage.setTag(R.id.user_customer_niname, entity.NiName);
        headImage.setTag(R.id.user_customer_imgurl, entity.HeadImg);

        Log.i("test==========", "=============" + entity.UserCustomerName);
        Log.i("test==========", "=============" + entity.NiName);

        nameText.setText(entity.NiName);
        // The divider above the item is hidden only for the first row.
        if (position == 0) {
            dividerLayout.setVisibility(GONE);
        } else {
            dividerLayout.setVisibility(VISIBLE);
        }
        // The separator line follows the job title's presence.
        if (StringUtils.isNotEmpty(entity.ZhiWei)) {
            lineText.setVisibility(View.VISIBLE);
        } else {
            lineText.setVisibility(GONE);
        }

        if (StringUtils.isNotEmpty(entity.CompanyAddress)) {
            addressText.setVisibility(View.VISIBLE);
            // Addresses of 12 or more characters show their first 12 plus "..."; a 15-character
            // address shows 12 characters and the ellipsis, and exactly 12 also gets "..."
            // appended.
            if (entity.CompanyAddress.length() >= 12) {
                addressText.setText(entity.CompanyAddress.substring(0, 12) + "...");
            } else {
                addressText.setText(entity.CompanyAddress);
            }
        } else {
            addressText.setVisibility(GONE);
        }
        // The tag always holds the full address for the map screen, even when the text is cut or
        // the view is hidden.
        addressText.setTag(R.id.dynamic_address, entity.CompanyAddress);
        if (StringUtils.isEmpty(entity.ZhiWei)) {
            positionText.setVisibility(GONE);
        } else {
            positionText.setVisibility(View.VISIBLE);

            positionText.setText(entity.ZhiWei);
        }
        companyText.setText(entity.CompanyName);
        // Times already containing 分钟 are shown as sent; anything else, null included, goes
        // through formatRelativeTime.
        if (entity.UpdateTime != null && entity.UpdateTime.contains("分钟")) {
            timeText.setText(entity.UpdateTime);
        } else {
            timeText.setText(AppUtils.formatRelativeTime(entity.UpdateTime));
        }
        if (StringUtils.isEmpty(entity.txtContent)) {
            contentText.setVisibility(GONE);
            contentMoreText.setVisibility(GONE);
        } else {
            String body = entity.txtContent;
            // Over 150 characters, the view shows the first 150 plus "..." and reveals the "more"
            // label; 150 or fewer shows all of it.
            if (entity.txtContent.length() > 150) {
                body = entity.txtContent.substring(0, 150) + "...";
                // Only the displayed text is shortened; the entity keeps the full text.
                contentMoreText.setVisibility(View.VISIBLE);
            } else {
                contentMoreText.setVisibility(GONE);
            }
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(body);
        }
        // A post flagged as long-pressed gets a light grey background so it stays highlighted; any
        // other post is reset to white, which matters when rows are recycled.
        if (entity.isLongClick) {
            contentText.setBackgroundColor(0xffeeeeee);
        } else {
            contentText.setBackgroundColor(0xffffffff);
        }
        zanText.setText(entity.DianZanCount);
        commentText.setText(entity.PingLunCount);

        // onClick reads these position tags, so every view routed to openPhotoViewer needs one.
        contentLayout.setTag(R.id.current_position, position);
        contentText.setTag(R.id.current_position, position);
        imageTitleLayout.setTag(R.id.current_position, position);
        zanLayout.setTag(R.id.current_position, position);
        // The delete label appears only when the post's author id equals the session user's id and
        // the app is logged in; a null author id hides it.
        if (entity.UserCustomerId != null && entity.UserCustomerId.equals(UserSession.getInstance().userCustomerId) && MChatApplication.getInstance().isLogin) {
            deleteText.setVisibility(View.VISIBLE);
        } else {
            deleteText.setVisibility(View.GONE);
        }
        refreshImages(entity, position);
    }

    @Override
    public void onClick(View paramView) {
        // Dispatches on the clicked view's id; views not listed do nothing.
        switch (paramView.getId()) {
            default:
                break;
            // These four cases fall through to the same call, so tapping the likes area, the image
            // title, the content box or the text all open the photo-wall page.
            case R.id.dongtai_dianzan_layout:
            case R.id.dongtai_image_title:
                // 点击照片、点赞区域跳转到照片抢详情页面
            case R.id.dongtai_content:
            case R.id.dongtai_content_p:
                // The tag must be an Integer set by bindEvent; a missing tag throws
                // NullPointerException when it is unboxed.
                openPhotoViewer(this.event, ((Integer) paramView.getTag(R.id.current_position)).intValue());
                break;
            case R.id.dongtai_single_img_iv:
                Intent intent = new Intent(context, ImagePagerActivity.class);
                // Reads the full-size URL list that setupImages stored on the single image.
                intent.putExtra("imageList", (ArrayList<String>) paramView.getTag());
                intent.putExtra("GuanZhuedUserCustomerId", event.UserCustomerId);
                intent.putExtra("headimg", event.HeadImg);
                intent.putExtra("userCustomerId", event.UserCustomerId);
                intent.putExtra("niname", event.NiName);
                intent.putExtra("InfoID", event.XiangPianQiangID);
                intent.putExtra("isFromZPQ", true);
                intent.putExtra("isNeedCollectedMethod", true);
                context.startActivity(intent);
                break;
            case R.id.renmai_address:
                Intent it = new Intent(context, MapViewActivity.class);
                // Uses the full address from the tag, not the possibly truncated text.
                it.putExtra("MyAddress", (String) paramView.getTag(R.id.dynamic_address));
                context.startActivity(it);
                break;
            case R.id.dongtai_headimg:
                // 头像跳转到个人主页
                Intent nextIntent = new Intent();
                // The tags read below were set in bindEvent. When not logged in, a login dialog is
                // shown and nothing is started.
                if (MChatApplication.getInstance().isLogin) {
                    String auserId = (String) paramView.getTag(R.id.user_customer_id);
                    // The id tag must be non-null here, since equals is called on it.
                    if (auserId.equals(UserSession.getInstance().userCustomerId)) {
                        // 点自己到主页面
                        nextIntent = new Intent(context, PersonDongTanActivity2.class);
                        nextIntent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
                        nextIntent.putExtra("othersName", UserSession.getInstance().niName);
                        nextIntent.putExtra("headimg", UserSession.getInstance().headImg);
                        nextIntent.putExtra("bgImg", UserSession.getInstance().backgroundImg);
                    } else {
                        // Another user's profile gets the tagged name, nickname and avatar, while
                        // the account, company and count extras are sent as empty strings.
                        nextIntent.setClass(activity, PersonanInformationActivity.class);
                        nextIntent.putExtra("othersId", auserId);
                        nextIntent.putExtra("othersName", (String) paramView
                                .getTag(R.id.user_customer_name));
                        nextIntent.putExtra("niName", (String) paramView
                                .getTag(R.id.user_customer_niname));
                        nextIntent.putExtra("BgImgUrl", "");
                        nextIntent.putExtra("HeadImg", (String) paramView
                                .getTag(R.id.user_customer_imgurl));
                        nextIntent.putExtra("AccountName", "");
                        nextIntent.putExtra("AccountID", "");
                        nextIntent.putExtra("Company", "");
                        nextIntent.putExtra("CompanyLogoUrl", "");
                        nextIntent.putExtra("ProductCount", "");
                        nextIntent.putExtra("CaiGouCount", "");
                        nextIntent.putExtra("JobCount", "");
                        nextIntent.putExtra("ZiZhiCount", "");
                        nextIntent.putExtra("UserCustomerId", (String) paramView
                                .getTag(R.id.user_customer_id));
                    }
                    activity.startActivity(nextIntent);
                } else {
                    AppUtils.showLoginDialog(this.activity, "\u8981\u5148\u767b\u5f55\u624d\u80fd\u67e5\u770b\u4ed6\u7684\u8d44\u6599\u54e6");
                    return;
                }
                break;
            case R.id.tv_del_dynamic:
                // Deletion is delegated: a message carrying the post id goes to the owner's
                // handler, and nothing is sent when the id is empty.
                if (!TextUtils.isEmpty(event.XiangPianQiangID)) {
                    Message message = new Message();
                    message.obj = event.XiangPianQiangID;
                    message.what = 2105655;
                    handler.sendMessage(message);
                }
                break;
        }
    }

    /**
     * Chosen by the last long press: "12" after the text, "13" after an image; it decides which
     * image URL goes into a collection and is passed to saveCollection.
     */
    private String operationType = "12";

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headImage = ((RoundAngleImageView) findViewById(R.id.dongtai_headimg));
        nameText = ((TextView) findViewById(R.id.dongtai_name));
        addressText = ((TextView) findViewById(R.id.renmai_address));
        addressText.setOnClickListener(this);
        lineText = (TextView) findViewById(R.id.line1);
        addressIcon = ((ImageView) findViewById(R.id.renmai_address_iv));
        zanLayout = ((RelativeLayout) findViewById(R.id.dongtai_dianzan_layout));
        dividerLayout = ((RelativeLayout) findViewById(R.id.dynamic_item_divider_layout));
        zanLayout.setOnClickListener(this);
        positionText = ((TextView) findViewById(R.id.dongtai_dept));
        deptLineText = ((TextView) findViewById(R.id.dongtai_dept_line));
        deptIcon = ((ImageView) findViewById(R.id.dongtai_dept_iv));
        companyText = ((TextView) findViewById(R.id.dongtai_company_tv));
        timeText = ((TextView) findViewById(R.id.dongtai_time));
        headImage.setOnClickListener(this);
        // One dialog per item is created here and reused by every long press, which is why each
        // press sets the copy option's visibility itself.
        optionsDialog = new OptionsDialog(this.context);
        optionsDialog.setOperationListener(this);
        optionsDialog.hide(R.id.copy);
        optionsDialog.hide(R.id.delete);
        optionsDialog.hide(R.id.sendother);
        contentText = ((EmoticonsTextView) findViewById(R.id.dongtai_content_p));
        contentMoreText = ((TextView) findViewById(R.id.dongtai_content_more));
        contentLayout = ((RelativeLayout) findViewById(R.id.dongtai_content));
        contentText.setOnClickListener(this);
        contentText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The handler is told which post was pressed before the dialog opens, using the
                // post id as the message object.
                Message localMessage = new Message();
                localMessage.what = 131;
                localMessage.obj = event.XiangPianQiangID;
                handler.sendMessage(localMessage);
                operationType = "12"; // 设置当前的操作类型
                // Copy is shown for text; an earlier image long press may have hidden it.
                optionsDialog.show(R.id.copy);
                optionsDialog.show();
                // Returning true consumes the long press.
                return true;
            }
        });
        contentLayout.setOnClickListener(this);
        imageTitleLayout = ((RelativeLayout) findViewById(R.id.dongtai_image_title));
        imageTitleLayout.setOnClickListener(this);
        gridView = ((MGridView) findViewById(R.id.dongtai_move_gridview));
        singleImgLayout = ((RelativeLayout) findViewById(R.id.dongtai_single_img_layout));
        singleImage = ((SoleImageView) findViewById(R.id.dongtai_single_img_iv));
        singleImage.setOnClickListener(this);
        zanText = ((TextView) findViewById(R.id.dongtai_zan_tv));
        commentText = ((TextView) findViewById(R.id.dongtai_pinglun_tv));
        deleteText = ((TextView) findViewById(R.id.tv_del_dynamic));
        deleteText.setOnClickListener(this);

        singleImage.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A single image is always index 0 in the full-size list.
                imagePosition = 0;
                operationType = "13"; // 设置操作类型
                optionsDialog.hide(R.id.copy);
                optionsDialog.show();
                return true;
            }
        });
        gridView.setMyOnLongClickListener(new MGridView.OnMyLongClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Images are refreshed before the pager starts, then the pager opens at the tapped
                // index of the full-size list.
                refreshImages(event, position);
                // 直接点击图片则浏览图片，长按才会弹出对话框

                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("imageList", getShareImageUrls(event));
                intent.putExtra("imagePosition", position);
                intent.putExtra("GuanZhuedAccountID", "");
                intent.putExtra("GuanZhuedUserCustomerId", event.UserCustomerId);
                intent.putExtra("headimg", event.HeadImg);
                intent.putExtra("userCustomerId", event.UserCustomerId);
                intent.putExtra("niname", event.NiName);
                intent.putExtra("imagePosition", position);
                intent.putExtra("InfoID", event.XiangPianQiangID);
                intent.putExtra("isFromZPQ", true);
                intent.putExtra("isNeedCollectedMethod", true);
                context.startActivity(intent);
            }

            @Override
            public void OnLongClick(int position) {
                // Stores the tapped grid index so a later collection saves that image's full-size
                // URL.
                imagePosition = position;
                operationType = "13"; // 设置操作类型
                optionsDialog.hide(R.id.copy);
                optionsDialog.show();
            }
        });

    }

    @Override
    public void onItemClick(View paramView) {
        // The dialog is closed first, whichever option was chosen.
        optionsDialog.dismiss();
        HashMap<String, String> localHashMap;
        switch (paramView.getId()) {
            default:
                break;
            case R.id.copy:
                ClipboardManager clipboardManager = (ClipboardManager) this.context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the post's full text, not the shortened one shown.
                clipboardManager.setText(event.txtContent);
                Toast.makeText(this.context, R.string.copy_success, Toast.LENGTH_SHORT).show();
                break;
            case R.id.collection:
                // 保存到我的收藏
                localHashMap = new HashMap<String, String>();
                localHashMap.put("userCustomerId", event.UserCustomerId);
                ArrayList<String> strings = getShareImageUrls(event);
                // Only image long presses attach a URL, indexed by imagePosition into the
                // full-size list; text presses send an empty imgUrl.
                if (operationType.equals("13")) {
                    localHashMap.put("imgUrl", strings.get(imagePosition));
                } else {
                    localHashMap.put("imgUrl", "");
                }
                localHashMap.put("xiangPianQiangId", event.XiangPianQiangID);
                localHashMap.put("txtContent", event.txtContent);
                localHashMap.put("headImg", event.HeadImg);
                localHashMap.put("niName", event.NiName);

                // The map is built either way, but it is saved only when logged in; otherwise a
                // login prompt is shown.
                if (MChatApplication.getInstance().isLogin) {
                    CollectionHelper.saveCollection(localHashMap, operationType, this.context);
                } else {
                    AppUtils.showLoginDialog(activity, "\u8be5\u529f\u80fd\u9700\u8981\u767b\u5f55\u540e\u624d\u80fd\u4f7f\u7528");
                }
                break;
        }

    }
}
