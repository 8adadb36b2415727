/*
 * Backs a ListView of collection entries, turning each OtherCollectResponse in a caller-owned list
 * into one of two row layouts. getItemViewType maps the entry's numeric infoType to view type 0,
 * an item row with publisher, title image, content and course lines, or view type 1, a message row
 * that can also show a picture, map, voice icon or file icon. getView inflates the matching layout
 * or reuses a recycled one through a holder stored as the view's tag, then binds fields from the
 * entry. Much of the content arrives as JSON strings, often nested one level inside a "content"
 * field, and is parsed with fastjson or org.json. Tapping a row's head image opens the current
 * user's own page, another user's page, a group page or the login flow, chosen from UserSession,
 * the entry and the login flag.
 */
package com.tornerio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tornerio.bean.response.OtherCollectResponse;
import com.tornerio.image.ImageLoader;
import com.tornerio.ui.GroupInfomationActivity;
import com.tornerio.ui.PersonDongTanActivity2;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.Logger;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.activity.CollectDetailActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.util.FileTypeIconBuilder;
import com.galvanix.ichat.util.FileUtil;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class MyCollectionAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and start activities. Several binds and click paths cast it to
     * Activity, so the adapter must be built with an Activity context or those casts throw
     * ClassCastException.
     */
    private Context context;
    /**
     * The caller's list, held by reference. Adding or removing entries changes what getCount and
     * getView see, and the list view needs notifyDataSetChanged afterwards. A null list is treated
     * as empty.
     */
    private ArrayList<OtherCollectResponse> collectList;
    /**
     * Other-user id taken from the last tapped entry and written just before it goes into the
     * PersonanInformationActivity intent. All rows share it, so it only holds the value from the
     * most recent tap.
     */
    private String othersId = "";

    /**
     * Binds nothing here; rows are built lazily when the list view calls getView.
     */
    public MyCollectionAdapter(Context context, ArrayList<OtherCollectResponse> collectList) {
        this.context = context;
        this.collectList = collectList;
    }

    /**
     * Returns null when no list was given, and otherwise ArrayList.get, which throws
     * IndexOutOfBoundsException for a position outside 0..size-1. getItemViewType and getView use
     * the result without a null check, so they rely on getCount having reported zero rows for a
     * null list.
     */
    public OtherCollectResponse getCollectResponse(int position) {
        return collectList != null ? collectList.get(position) : null;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks for a row from it.
        return collectList != null ? collectList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Same lookup as getCollectResponse, returned as Object for the BaseAdapter contract.
        return getCollectResponse(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the entry when the
        // list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps one recycle pool per view type and requires every value from
        // getItemViewType to lie between 0 and this count minus one. The mapping below produces 0
        // and 1.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        OtherCollectResponse map = getCollectResponse(position);
        // infoType must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException on anything else, including null. Values 6, 8, 12 and 13 give the
        // message layout (1), and every other number, listed or not, gives the item layout (0).
        // For example "13" gives 1 and "3" gives 0.
        switch (Integer.parseInt(map.getInfoType())) {
            case 1:
            case 2:
            case 7:
            case 9:
            case 11:
                break;
            case 8:
                viewType = 1;
                break;
            case 12:
            case 13:
                viewType = 1;
                break;
            case 6:
                viewType = 1;
                break;
            default:
                viewType = 0;
                break;
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Shared by the fileType 1 and infoType 8 branches of the message layout. It starts null
        // on each call, so no URL carries over from another row.
        String thumbnailUrl = null;
        // Because the list view pools views per type, a non-null convertView here was built for
        // this same type, which keeps the tag cast in each case correct.
        int type = getItemViewType(position);
        ItemViewHolder itemViewHolder = null;
        VoiceItemViewHolder vViewHolder = null;
        switch (type) {
            case 0:
                if (convertView == null) {
                    itemViewHolder = new ItemViewHolder();
                    // A new row is inflated once and its child views are looked up once into the
                    // holder kept as the tag. A recycled row skips both steps and reuses that
                    // holder.
                    convertView = LayoutInflater.from(context).inflate(R.layout.my_collection_adapter_layout,
                            null);
                    itemViewHolder.headImage = (ImageView) convertView.findViewById(R.id.my_collection_image_head);
                    itemViewHolder.nameView = (TextView) convertView.findViewById(R.id.my_collection_fabiaoren_name);
                    itemViewHolder.timeView = (TextView) convertView.findViewById(R.id.my_collection_collect_time);
                    itemViewHolder.titleImage = (ImageView) convertView.findViewById(R.id.my_collection_image_title);
                    itemViewHolder.contentView = (TextView) convertView.findViewById(R.id.my_collection_fabiao_neirong_title);
                    itemViewHolder.infoTypeView = (TextView) convertView.findViewById(R.id.info_type);
                    itemViewHolder.courseView = (TextView) convertView.findViewById(R.id.my_collection_fabiao_kemu);
                    convertView.setTag(itemViewHolder);
                } else {
                    itemViewHolder = (ItemViewHolder) convertView.getTag();
                }
                // Declared final so the head-image click listener below can capture this row's
                // entry.
                final OtherCollectResponse collectResponse = getCollectResponse(position);
                Logger.e("cccccccccccc", " adapter map = " + collectResponse);
                String type2 = collectResponse.getInfoType();

                // Only infoType 1, 7, 9, 11 and 2 get their content bound in this layout. Any
                // other value that reaches it binds only the click listener and the time further
                // down. For this group the head image comes from the entry and falls back to a
                // bundled drawable when empty. The name is the nickname, or the customer name when
                // the nickname is exactly empty.
                if (type2.equals("1") || type2.equals("7") || type2.equals("9") || type2.equals("11")) {

                    // 获取发表人头像
                    if (collectResponse.getHeadImg() != null && collectResponse.getHeadImg().length() > 0) {
                        ImageLoader.loadImage(collectResponse.getHeadImg(), itemViewHolder.headImage);
                    } else {
                        itemViewHolder.headImage.setImageResource(R.drawable.icon_048);
                    }
                    //获取发表人用户名
                    if (collectResponse.getNiName().equals("")) {

                        itemViewHolder.nameView.setText(collectList.get(position).getUserCustomerName());
                    } else {

                        itemViewHolder.nameView.setText(collectList.get(position).getNiName());
                    }

                    // Inside this branch only "1" and "11" match a label. Entries with "7" or "9"
                    // reach the last branch and have the label view hidden.
                    if (collectResponse.getInfoType().equals("1")) {
                        itemViewHolder.infoTypeView.setText("产品");
                    } else if (collectResponse.getInfoType().equals("2")) {
                        itemViewHolder.infoTypeView.setText("生意圈话题");
                    } else if (collectResponse.getInfoType().equals("3")) {
                        itemViewHolder.infoTypeView.setText("朋友圈话题");
                    } else if (collectResponse.getInfoType().equals("4")) {
                        itemViewHolder.infoTypeView.setText("动态");
                    } else if (collectResponse.getInfoType().equals("5")) {
                        itemViewHolder.infoTypeView.setText("同事圈相册");
                    }else if (collectResponse.getInfoType().equals("11")){
                        itemViewHolder.infoTypeView.setText("个人动态");
                    }else {
                        itemViewHolder.infoTypeView.setVisibility(View.GONE);
                    }

                    // Visibility is decided from the entry's infoImgUrl as it stands now, before
                    // the replacement below. The placeholder drawable is set so a recycled view
                    // does not show the previous row's picture while the new image loads.
                    if (collectResponse.getInfoImgUrl().equals("")) {

                        itemViewHolder.titleImage.setVisibility(View.GONE);
                    } else {

                        itemViewHolder.titleImage.setVisibility(View.VISIBLE);
                    }
                    itemViewHolder.titleImage.setImageResource(R.drawable.picture);

                    // infoContent holds a JSON object whose "content" field is itself a JSON
                    // string, and the picture is that inner object's shangqing_img. For example
                    // {"content":"{\"shangqing_img\":\"p.png\"}"} gives "p.png". A parse failure
                    // is printed and leaves the empty string. A missing inner object is skipped by
                    // the null checks. A missing key gives null, which the next step turns into
                    // "".
                    String infoImgUrl = "";
                    try {
                        if (collectResponse.getInfoContent() != null) {
                            JSONObject jsonObject = JSON.parseObject(collectResponse.getInfoContent());
                            if (jsonObject != null) {
                                JSONObject jsonObject2 = JSON.parseObject(jsonObject.getString("content"));
                                if (jsonObject2 != null) {
                                    String mtype = jsonObject2.getString("shangqing_img");
                                    infoImgUrl = mtype;
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A server URL ending in .jpg or .png is kept. Any other URL is replaced on
                    // the shared response object by the nested image, or "" when there is none, so
                    // later binds of this row see the replaced value.
                    if (!collectResponse.getInfoImgUrl().endsWith(".jpg") && !collectResponse.getInfoImgUrl().endsWith(".png")) {
                        collectResponse.setInfoImgUrl(infoImgUrl != null ? infoImgUrl : "");
                    }
                    ImageLoader.displayImage(collectResponse.getInfoImgUrl(), itemViewHolder.titleImage);
                    //获取发表内容
                    String ubjectName = collectList.get(position).getInfoPublisher();
                    //获取发表内容下面的课程
                    String ubjectCouse = collectList.get(position).getInfoContent();

                    // The publisher text is shown unless it is empty or the literal "0"; otherwise
                    // its view is hidden.
                    if (StringUtils.isNotEmpty(ubjectName) && !ubjectName.equals("0")) {
                        itemViewHolder.contentView.setVisibility(View.VISIBLE);
                        itemViewHolder.contentView.setText(ubjectName);
                    } else {
                        itemViewHolder.contentView.setVisibility(View.GONE);
                    }

                    // The course line is blank when infoContent is empty or equals the publisher
                    // text. Otherwise it is the nested shangqing_title, blanked when the trimmed
                    // title equals the publisher. When infoContent is not a JSON object, or lacks
                    // the nested object or the title, the parse error or NullPointerException is
                    // caught and the raw infoContent is shown. For example, plain text that fails
                    // to parse appears unchanged.
                    if (!StringUtils.isEmpty(ubjectCouse)) {

                        if (ubjectCouse.equals(ubjectName)) {
                            itemViewHolder.courseView.setText("");
                        } else {
                            try {
                                JSONObject jsonObject = JSON.parseObject(ubjectCouse);
                                JSONObject jsonObject2 = JSON.parseObject(jsonObject.getString("content"));
                                String mtype = jsonObject2.getString("shangqing_title");
                                if (mtype.trim().equals(ubjectName)) {
                                    itemViewHolder.courseView.setText("");
                                } else {
                                    itemViewHolder.courseView.setText(StringUtils.replaceForString(jsonObject2.getString("shangqing_title")));
                                }
                            } catch (Exception e) {
                                itemViewHolder.courseView.setText(ubjectCouse);

                            }
                        }
                    } else {
                        itemViewHolder.courseView.setText("");
                    }

                } else if (type2.equals("2")) {
                    // Type 2 entries put a website's small logo and name in the publisher slots.
                    // They show the entry's own image URL, and set the publisher and raw
                    // infoContent texts without any JSON parsing.
                    ImageLoader.loadImage(collectResponse.getWebSiteSmallLogoUrl(), itemViewHolder.headImage);
                    itemViewHolder.nameView.setText(collectList.get(position).getWebSiteName());
                    if (collectResponse.getInfoImgUrl().equals("")) {
                        itemViewHolder.titleImage.setVisibility(View.GONE);
                    } else {
                        itemViewHolder.titleImage.setVisibility(View.VISIBLE);
                    }
                    itemViewHolder.titleImage.setImageResource(R.drawable.picture);
                    ImageLoader.loadImage(collectResponse.getInfoImgUrl(), itemViewHolder.titleImage);
                    String ubjectName = collectList.get(position).getInfoPublisher();
                    //获取发表内容下面的课程
                    String ubjectCouse = collectList.get(position).getInfoContent();

                    itemViewHolder.contentView.setText(ubjectName);
                    if (!StringUtils.isEmpty(ubjectCouse)) {

                        if (ubjectCouse.equals(ubjectName)) {
                            itemViewHolder.courseView.setText("");
                        } else {
                            itemViewHolder.courseView.setText(ubjectCouse);
                        }
                    } else {
                        itemViewHolder.courseView.setText("");
                    }
                }
                // Rebound on every bind, so a recycled head image opens the entry it now shows.
                // The current user is recognised only when both the session nickname and the
                // customer name equal the entry's values, and then their own page opens with
                // session data. Any other user's page needs the login flag, and without it
                // AppUtils.toLogin runs on the Activity context.
                itemViewHolder.headImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String nick = UserSession.getInstance().niName;
                        String userName = UserSession.getInstance().userCustomerName;

                        if (nick.equals(collectResponse.getNiName())&&userName.equals(collectResponse.getUserCustomerName())) {
                            Intent intent = new Intent(context, PersonDongTanActivity2.class);
                            intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
                            intent.putExtra("othersName", UserSession.getInstance().niName);
                            intent.putExtra("headimg", UserSession.getInstance().headImg);
                            intent.putExtra("bgImg", UserSession.getInstance().backgroundImg);
                            context.startActivity(intent);
                        } else {
                            othersId = collectResponse.getShouCangedUserCustomerId();
                            if(MChatApplication.getInstance().isLogin) {
                                Intent intent = new Intent(context, PersonanInformationActivity.class);
                                intent.putExtra("othersId", othersId);
                                intent.putExtra("niName", collectResponse.getNiName());
                                intent.putExtra("othersName", collectResponse.getUserCustomerName());
                                intent.putExtra("HeadImg", collectResponse.getHeadImg());
                                context.startActivity(intent);
                            }else {
                                AppUtils.toLogin((Activity)context);
                            }
                        }
                    }
                });

                // Set for every type-0 row, whichever branch ran above.
                itemViewHolder.timeView.setText(collectResponse.getUpdateTime());
                break;
            case 1:
                // Same inflate-once pattern as the item layout, with three extra image views for
                // picture, map and voice visuals.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.my_collection_voice_wenzhi,
                            null);
                    vViewHolder = new VoiceItemViewHolder();
                    vViewHolder.headImage = (ImageView) convertView
                            .findViewById(R.id.my_collection_image_head);
                    vViewHolder.nameView = (TextView) convertView
                            .findViewById(R.id.my_collection_fabiaoren_name);
                    vViewHolder.timeView = (TextView) convertView
                            .findViewById(R.id.my_collection_collect_time);
                    vViewHolder.titleImage = (ImageView) convertView
                            .findViewById(R.id.my_collection_image_title);
                    vViewHolder.contentView = (TextView) convertView
                            .findViewById(R.id.my_collection_fabiao_neirong_title);
                    vViewHolder.courseView = (TextView) convertView
                            .findViewById(R.id.my_collection_fabiao_kemu);
                    vViewHolder.msgImage = (ImageView) convertView.findViewById(R.id.my_collection_image_msg);
                    vViewHolder.mapImage = (ImageView) convertView.findViewById(R.id.my_collection_image_map);
                    vViewHolder.voiceImage = (ImageView) convertView
                            .findViewById(R.id.my_collection_image_voice_wenzhi);
                    vViewHolder.infoTypeView = (TextView) convertView.findViewById(R.id.info_type);
                    convertView.setTag(vViewHolder);
                } else {
                    vViewHolder = (VoiceItemViewHolder) convertView.getTag();
                }

                //默认隐藏所有图片
                vViewHolder.titleImage.setVisibility(View.GONE);
                vViewHolder.msgImage.setVisibility(View.GONE);
                vViewHolder.mapImage.setVisibility(View.GONE);
                vViewHolder.voiceImage.setVisibility(View.GONE);

                final OtherCollectResponse collectResponse2 = getCollectResponse(position);
                // Rows in this case have infoType 6, 8, 12 or 13, so they take the final branch
                // and the label is hidden. Only the fileType 6 branch further down sets a label
                // and shows it again.
                if (collectResponse2.getInfoType().equals("1")) {
                    vViewHolder.infoTypeView.setText("产品");
                } else if (collectResponse2.getInfoType().equals("2")) {
                    vViewHolder.infoTypeView.setText("生意圈话题");
                } else if (collectResponse2.getInfoType().equals("3")) {
                    vViewHolder.infoTypeView.setText("朋友圈话题");
                } else if (collectResponse2.getInfoType().equals("4")) {
                    vViewHolder.infoTypeView.setText("动态");
                } else if (collectResponse2.getInfoType().equals("5")) {
                    vViewHolder.infoTypeView.setText("同事圈相册");
                } else {
                    vViewHolder.infoTypeView.setVisibility(View.GONE);
                }

                // The entry's infoContent is parsed with org.json, and a JSONException is printed
                // and leads to the person flow at the bottom. JSON with type "3" or "1" opens the
                // group page instead, with the group id taken from "sender" for 3 and from
                // "receiver" for 1. Any other type goes through the same own-page, other-user or
                // login choice as the item layout.
                vViewHolder.headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String nick = UserSession.getInstance().niName;
                        String userName = UserSession.getInstance().userCustomerName;
                        org.json.JSONObject jsonObject = null;
                        try {

                            jsonObject = new org.json.JSONObject(collectResponse2.getInfoContent());
                        }catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        if(jsonObject != null) {
                            if (jsonObject.optString("type").equals("3") || jsonObject.optString("type").equals("1")) {
                                Intent intent = new Intent(context, GroupInfomationActivity.class);
                                if (jsonObject.optString("type").equals("3")) {

                                    intent.putExtra("GroupID", jsonObject.optString("sender"));
                                } else if (jsonObject.optString("type").equals("1")) {

                                    intent.putExtra("GroupID", jsonObject.optString("receiver"));
                                }
                                intent.putExtra("GroupName", jsonObject.optString("niname"));
                                intent.putExtra("GroupLogo", jsonObject.optString("headimg"));
                                intent.putExtra("GroupImageUrl", "");
                                intent.putExtra("GroupType", jsonObject.optString("type"));
                                String sender = jsonObject.optString("usercustomerid");
                                if (sender != null) {

                                    // UserType "1" is added only when the JSON's usercustomerid
                                    // equals the session's id; otherwise the extra is left out.
                                    if (sender.equals(UserSession.getInstance().userCustomerId)) {

                                        intent.putExtra("UserType", "1");
                                    }
                                }

                                context.startActivity(intent);

                            } else {
                                if (nick.equals(collectResponse2.getNiName()) && userName.equals(collectResponse2.getUserCustomerName())) {
                                    Intent intent = new Intent(context, PersonDongTanActivity2.class);
                                    intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
                                    intent.putExtra("othersName", UserSession.getInstance().niName);
                                    intent.putExtra("headimg", UserSession.getInstance().headImg);
                                    intent.putExtra("bgImg", UserSession.getInstance().backgroundImg);
                                    context.startActivity(intent);
                                } else {
                                    othersId = collectResponse2.getShouCangedUserCustomerId();
                                    if(MChatApplication.getInstance().isLogin) {
                                        Intent intent = new Intent(context, PersonanInformationActivity.class);
                                        intent.putExtra("othersId", othersId);
                                        intent.putExtra("niName", collectResponse2.getNiName());
                                        intent.putExtra("othersName", collectResponse2.getUserCustomerName());
                                        intent.putExtra("HeadImg", collectResponse2.getHeadImg());
                                        context.startActivity(intent);
                                    }else {
                                        AppUtils.toLogin((Activity)context);
                                    }
                                }
                            }
                        } else {
                            if (nick.equals(collectResponse2.getNiName()) &&userName.equals(collectResponse2.getUserCustomerName())) {
                                Intent intent = new Intent(context, PersonDongTanActivity2.class);
                                intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
                                intent.putExtra("othersName", UserSession.getInstance().niName);
                                intent.putExtra("headimg", UserSession.getInstance().headImg);
                                intent.putExtra("bgImg", UserSession.getInstance().backgroundImg);
                                context.startActivity(intent);
                            } else {
                                othersId = collectResponse2.getShouCangedUserCustomerId();
                                if(MChatApplication.getInstance().isLogin) {
                                    Intent intent = new Intent(context, PersonanInformationActivity.class);
                                    intent.putExtra("othersId", othersId);
                                    intent.putExtra("niName", collectResponse2.getNiName());
                                    intent.putExtra("othersName", collectResponse2.getUserCustomerName());
                                    intent.putExtra("HeadImg", collectResponse2.getHeadImg());
                                    context.startActivity(intent);
                                }else {
                                    AppUtils.toLogin((Activity)context);
                                }
                            }
                        }
                    }
                });

                vViewHolder.contentView.setOnClickListener(null);
                vViewHolder.contentView.setClickable(false);
                // Type 12 rows show the entry's infoContent as plain text with its head image and
                // name. The detail screen opened from the text receives a Message built from the
                // entry's content, type, head image and nickname, plus the update time as a
                // separate extra.
                if (collectResponse2.getInfoType().equals("12")) {
                    vViewHolder.voiceImage.setVisibility(View.GONE);
                    ImageLoader.loadHeadImage(collectResponse2.getHeadImg(), vViewHolder.headImage);
                    vViewHolder.voiceImage.setVisibility(View.GONE);
                    vViewHolder.contentView.setText(collectResponse2.getInfoContent());
                    if (collectResponse2.getNiName().equals("")) {
                        vViewHolder.nameView.setText(collectList.get(position).getUserCustomerName());
                    } else {
                        vViewHolder.nameView.setText(collectList.get(position).getNiName());
                    }

                    // The listener is cleared on every bind above, so only a row currently showing
                    // a type 12 item opens the detail from its text.
                    vViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message message = new Message();
                            Intent intent = new Intent(context, CollectDetailActivity.class);
                            message.content = collectResponse2.getInfoContent();
                            message.type = collectResponse2.getInfoType();
                            message.headimg = collectResponse2.getHeadImg();
                            message.niname = collectResponse2.getNiName();
                            intent.putExtra("collect_msg", message);
                            intent.putExtra("collect_time", collectResponse2.getUpdateTime());
                            context.startActivity(intent);
                        }
                    });
                    vViewHolder.timeView.setText(collectResponse2.getUpdateTime());
                }else if (collectResponse2.getInfoType().equals("13")) {
                    // Type 13 rows show the entry's infoImgUrl as the picture, with a fixed
                    // picture text in place of content.
                    vViewHolder.titleImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadHeadImage(collectResponse2.getHeadImg(), vViewHolder.headImage);
                    ImageLoader.displayImageWithOptions(collectResponse2.getInfoImgUrl(), vViewHolder.titleImage,
                            AppUtils.getImageOptions((Activity) context));
                    vViewHolder.contentView.setText("（图片）");
                    if (collectResponse2.getNiName().equals("")) {
                        vViewHolder.nameView.setText(collectList.get(position).getUserCustomerName());
                    } else {
                        vViewHolder.nameView.setText(collectList.get(position).getNiName());
                    }
                    vViewHolder.timeView.setText(collectResponse2.getUpdateTime());
                } else {

                    // Types 6 and 8 carry a chat message as JSON in infoContent, decoded into
                    // Message. The decoded message must be non-null and carry type and content,
                    // because those fields are read below without null checks.
                    Message msg1 = com.alibaba.fastjson.JSON.parseObject(collectResponse2.getInfoContent(), Message.class);
                    Message msg = null;
                    try {
                        // msg is changed for display, while msg1.content keeps the received value,
                        // and msg1.content is what the infoType 8 branch reads.
                        msg = (Message) msg1.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    // For message type 3 or 1 whose content text contains both "infotype" and
                    // "user", the displayed content is replaced by the inner "content" field of
                    // that JSON.
                    if ((msg.type.equals("3")||msg.type.equals("1"))&& msg.content.contains("infotype")&& msg.content.contains("user")) {
                        msg.content=com.alibaba.fastjson.JSON.parseObject(msg1.content).getString("content");
                    }
                    // Type 6 loads the message's head image through loadHeadImage and type 8
                    // through loadImage.
                    if (collectResponse2.getInfoType().equals("6")) {
                        ImageLoader.loadHeadImage(msg.headimg,
                                vViewHolder.headImage);
                    } else {
                        ImageLoader.loadImage(msg.headimg,
                                vViewHolder.headImage);
                    }
                    //收藏表用户信息

                    if (collectResponse2.getNiName().equals("")) {
                        // The name falls back to the entry's customer name when the entry's
                        // nickname is empty. Otherwise the message's own niname is shown, not the
                        // entry's nickname.
                        vViewHolder.nameView.setText(collectList.get(position).getUserCustomerName());
                    } else {
                        vViewHolder.nameView.setText(msg.niname);
                    }

                //文本、语音、图片、地图的字段都不一样，所以分多层嵌套，并给出判断
                if (collectResponse2.getInfoType().equals("6")) {
                    if (StringUtils.isEmpty(msg.fileType)) {//普通纯文本
                        vViewHolder.voiceImage.setVisibility(View.GONE);
                        vViewHolder.voiceImage.setImageResource(R.drawable.icon_217);
                        // msg.content may be a JSON object with a "content" field or plain text.
                        // optString gives "" for a missing key, and a JSONException falls back to
                        // the raw text.
                        try {
                            org.json.JSONObject jo = new org.json.JSONObject(msg.content);
                            String text = jo.optString("content");
                            vViewHolder.contentView.setText(text);

                        } catch (JSONException e) {
                            vViewHolder.contentView.setText(msg.content);
                        }

                    } else if (msg.fileType.equals("2")) {//语音
                        vViewHolder.voiceImage.setVisibility(View.VISIBLE);
                        vViewHolder.voiceImage.setImageResource(R.drawable.icon_216);
                        // The inner content value, or the raw text when it is not JSON, is shown
                        // with a double-quote character appended, so {"content":"5"} shows 5".
                        // getString throws on a missing key, which also leads to the raw text.
                        try {
                            org.json.JSONObject jo = new org.json.JSONObject(msg.content);
                            String text = jo.getString("content");
                            vViewHolder.contentView.setText(text + "\"");
                        } catch (JSONException e) {
                            vViewHolder.contentView.setText(msg.content + "\"");
                        }

                    } else if (msg.fileType.equals("4")) {//名片
                        vViewHolder.titleImage.setVisibility(View.VISIBLE);
                        // The content is expected to be JSON whose "content" field is a JSON
                        // string with HeadImg and niName. org.json getString throws on a missing
                        // key, so any gap sends control to the catch. The catch reads the same
                        // keys straight from msg.content with fastjson and uses UserCustomerName
                        // when niName is absent there. For example
                        // {"content":"{\"HeadImg\":\"h.jpg\",\"niName\":\"N\"}"} shows N(名片).
                        try {
                            org.json.JSONObject jo1 = new org.json.JSONObject(msg.content);
                            String mConfId = jo1.getString("content");
                            org.json.JSONObject jo = new org.json.JSONObject(mConfId);
                            ImageLoader.displayImageWithOptions(jo.getString("HeadImg"), vViewHolder.titleImage, AppUtils.getImageOptions((Activity) context));
                            if (jo.getString("niName") != null) {
                                vViewHolder.contentView.setText(jo.getString("niName") + "(名片)");
                            } else {
                                vViewHolder.contentView.setText(jo.getString("UserCustomerName") + "(名片)");
                            }

                        } catch (JSONException e) {
                            ImageLoader.displayImageWithOptions(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("HeadImg"), vViewHolder.titleImage, AppUtils.getImageOptions((Activity) context));
                            if (com.alibaba.fastjson.JSON.parseObject(msg.content).getString("niName") != null) {
                                vViewHolder.contentView.setText(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("niName") + "(名片)");
                            } else {
                                vViewHolder.contentView.setText(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("UserCustomerName") + "(名片)");
                            }
                        }
                    } else if (msg.fileType.equals("6")) {//微站
                        vViewHolder.titleImage.setVisibility(View.VISIBLE);
                        vViewHolder.infoTypeView.setText("微站");
                        vViewHolder.infoTypeView.setVisibility(View.VISIBLE);
                        // Reveals the course line to hold the address. The nested read uses
                        // optString, so only a parse failure reaches the fastjson fallback on
                        // msg.content.
                        try {
                            org.json.JSONObject jo1 = new org.json.JSONObject(msg.content);
                            String mConfId = jo1.optString("content");
                            org.json.JSONObject jo = new org.json.JSONObject(mConfId);
                            ImageLoader.displayImageWithOptions(jo.optString("CompanyLogoUrl"), vViewHolder.titleImage, AppUtils.getImageOptions((Activity) context));
                            vViewHolder.contentView.setText(jo.optString("CompanyName"));
                            vViewHolder.courseView.setText(jo.optString("CompanyAddress"));
                            vViewHolder.courseView.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            ImageLoader.displayImageWithOptions(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("CompanyLogoUrl"), vViewHolder.titleImage, AppUtils.getImageOptions((Activity) context));
                            vViewHolder.contentView.setText(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("CompanyName"));
                            vViewHolder.courseView.setText(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("CompanyAddress"));
                            vViewHolder.courseView.setVisibility(View.VISIBLE);
                        }
                    } else if (msg.fileType.equals("7")) {//网页文章
                        // Web article and shangqing shares keep their fields directly in
                        // msg.content, with no nested "content" string.
                        vViewHolder.titleImage.setVisibility(View.VISIBLE);
                        ImageLoader.displayImageWithOptions(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("net_img"), vViewHolder.titleImage, AppUtils.getImageOptions((Activity) context));
                        vViewHolder.contentView.setText(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("net_title"));
                    } else if (msg.fileType.equals("8")) { // 商圈信息
                        vViewHolder.titleImage.setVisibility(View.VISIBLE);
                        ImageLoader.displayImageWithOptions(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("shangqing_img"), vViewHolder.titleImage, AppUtils.getImageOptions((Activity) context));
                        vViewHolder.contentView.setText(StringUtils.replaceForString(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("shangqing_title")));
                    } else if (msg.fileType.equals("1")) {//普通图片
                        vViewHolder.msgImage.setVisibility(View.VISIBLE);
                        try {
                            org.json.JSONObject jo1 = new org.json.JSONObject(msg.content);
                            String thumbnail = jo1.getString("content");
                            org.json.JSONObject jo = new org.json.JSONObject(thumbnail);
                            thumbnailUrl = jo.getString("thumbnail");
                            if (StringUtils.isNotEmpty(thumbnailUrl) && thumbnailUrl.startsWith("http://")) {
                                ImageLoader.displayImageWithOptions(thumbnailUrl, vViewHolder.msgImage, AppUtils.getImageOptions((Activity) context));
                            } else {
                                ImageLoader.displayImageWithOptions(StringUtils.getOSSFileURI(thumbnailUrl), vViewHolder.msgImage, AppUtils.getImageOptions((Activity) context));
                            }

                        } catch (JSONException e) {
                            if (StringUtils.isNotEmpty(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("thumbnail")) && com.alibaba.fastjson.JSON.parseObject(msg.content).getString("thumbnail").startsWith("http://")) {
                                ImageLoader.displayImageWithOptions(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("thumbnail"), vViewHolder.msgImage, AppUtils.getImageOptions((Activity) context));
                            } else {
                                ImageLoader.displayImageWithOptions(StringUtils.getOSSFileURI(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("thumbnail")), vViewHolder.msgImage, AppUtils.getImageOptions((Activity) context));
                            }
                        }
                        vViewHolder.contentView.setText("(图片)");
                    } else if (msg.fileType.equals("5")) {//地图
                        vViewHolder.mapImage.setVisibility(View.VISIBLE);
                        // The map picture is the message's file value, resolved through
                        // StringUtils.getOSSFileURI.
                        ImageLoader.displayImageWithOptions(StringUtils.getOSSFileURI(msg.file), vViewHolder.mapImage, AppUtils.getImageOptions((Activity) context));
                        vViewHolder.contentView.setText("(地图)");
                    } else if (msg.fileType.equals("3")) {//文件
                        vViewHolder.titleImage.setVisibility(View.VISIBLE);
                        // msg.content must hold both name, which picks the icon through
                        // FileTypeIconBuilder, and size, a number formatted by
                        // FileUtil.getSizeName into the size text.
                        vViewHolder.titleImage.setImageResource(FileTypeIconBuilder.create(context).getFileIcon(com.alibaba.fastjson.JSONObject.parseObject(msg.content).getString("name"), false));
                        vViewHolder.contentView.setText("文件大小:" + FileUtil.getSizeName(com.alibaba.fastjson.JSONObject.parseObject(msg.content).getLong("size").longValue()));
                    }else if (msg.fileType.equals("9")||msg.fileType.equals("10")) {
                        // fileType 9, 10, 11 and 15 are bound the same way. The shangqing_img
                        // picture is shown only when present and non-empty, and hidden otherwise.
                        // The shangqing_title text goes through StringUtils.replaceForString.
                        if (com.alibaba.fastjson.JSON.parseObject(msg.content).getString("shangqing_img") != null && !com.alibaba.fastjson.JSON.parseObject(msg.content).getString("shangqing_img").equals("")) {
                            vViewHolder.titleImage.setVisibility(View.VISIBLE);
                            ImageLoader.displayImageWithOptions(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("shangqing_img"),
                                    vViewHolder.titleImage, AppUtils.getImageOptions((Activity) context));
                        } else {
                            vViewHolder.titleImage.setVisibility(View.GONE);
                        }
                        vViewHolder.contentView.setText(StringUtils.replaceForString(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("shangqing_title")));
                    }else if (msg.fileType.equals("11")) {
                        if (com.alibaba.fastjson.JSON.parseObject(msg.content).getString("shangqing_img") != null && !com.alibaba.fastjson.JSON.parseObject(msg.content).getString("shangqing_img").equals("")) {
                            vViewHolder.titleImage.setVisibility(View.VISIBLE);
                            ImageLoader.displayImageWithOptions(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("shangqing_img"),
                                    vViewHolder.titleImage, AppUtils.getImageOptions((Activity) context));
                        } else {
                            vViewHolder.titleImage.setVisibility(View.GONE);
                        }
                        vViewHolder.contentView.setText(StringUtils.replaceForString(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("shangqing_title")));
                    }else if (msg.fileType.equals("15")) {
                        if (com.alibaba.fastjson.JSON.parseObject(msg.content).getString("shangqing_img") != null && !com.alibaba.fastjson.JSON.parseObject(msg.content).getString("shangqing_img").equals("")) {
                            vViewHolder.titleImage.setVisibility(View.VISIBLE);
                            ImageLoader.displayImageWithOptions(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("shangqing_img"),
                                    vViewHolder.titleImage, AppUtils.getImageOptions((Activity) context));
                        } else {
                            vViewHolder.titleImage.setVisibility(View.GONE);
                        }
                        vViewHolder.contentView.setText(StringUtils.replaceForString(com.alibaba.fastjson.JSON.parseObject(msg.content).getString("shangqing_title")));
                    }
                } else if (collectResponse2.getInfoType().equals("8")) {

                    Logger.e("ccccccccccc", "msg1.content = " + msg1.content);
                    //解析动态收藏字段
                    String infoType = com.alibaba.fastjson.JSON.parseObject(msg1.content).getString("infotype");
                    // Type 8 rows are rendered from the infotype of msg1.content: 1 is a dynamic
                    // post, 2 an activity, 4 a notice and 5 a survey, each shown with its own
                    // bracketed prefix. Without an infotype the row is bound from the entry's own
                    // fields instead.
                    if (!StringUtils.isEmpty(infoType)) {
                        if (infoType.equals("1")) {//动态
                            try {
                                // The picture URL is FileUrl inside the nested netmap JSON. A
                                // missing or malformed netmap is printed and leaves thumbnailUrl
                                // as it was, null on this call.
                                JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.parseObject(msg1.content).getString("netmap"));
                                thumbnailUrl = jsonObject.getString("FileUrl");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            vViewHolder.titleImage.setVisibility(View.VISIBLE);
                            if (!StringUtils.isEmpty(msg1.file) && msg1.file.contains("/")) {
                                ImageLoader.displayImageWithOptions("file://" + msg1.file, vViewHolder.titleImage, AppUtils.getImageOptions((Activity) context));
                            } else if (!StringUtils.isEmpty(thumbnailUrl)) {
                                ImageLoader.displayImageWithOptions(thumbnailUrl, vViewHolder.titleImage,
                                        AppUtils.getImageOptions((Activity) context));
                            }
                            vViewHolder.contentView.setText("【动态】" + com.alibaba.fastjson.JSONObject.parseObject(msg1.content).getString("content"));
                        } else if (infoType.equals("2")) {//活动
                            vViewHolder.titleImage.setVisibility(View.VISIBLE);
                            try {
                                // The activity's picture is imgurl and its title is InfoTitle,
                                // both inside the nested content JSON. Only the picture read is
                                // guarded by the catch.
                                JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.parseObject(msg1.content).getString("content"));
                                thumbnailUrl = jsonObject.getString("imgurl");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!StringUtils.isEmpty(msg1.file) && msg1.file.contains("/")) {
                                ImageLoader.displayImageWithOptions("file://" + msg1.file, vViewHolder.titleImage, AppUtils.getImageOptions((Activity) context));
                            } else if (!StringUtils.isEmpty(thumbnailUrl)) {
                                ImageLoader.displayImageWithOptions(thumbnailUrl, vViewHolder.titleImage,
                                        AppUtils.getImageOptions((Activity) context));
                            }
                            vViewHolder.contentView.setText("【活动】" + com.alibaba.fastjson.JSONObject.parseObject(com.alibaba.fastjson.JSONObject.parseObject(msg1.content).getString("content")).getString("InfoTitle"));
                        } else if (infoType.equals("4")) {//公告
                            vViewHolder.titleImage.setVisibility(View.VISIBLE);
                            // Notices and surveys take their picture from the icon of the nested
                            // user JSON. The survey title is InvestigationTitle inside the nested
                            // content, while the notice text is the outer content field.
                            ImageLoader.displayImageWithOptions(com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.parseObject(msg1.content).getString("user")).getString("icon"), vViewHolder.titleImage, AppUtils.getImageOptions((Activity) context));
                            vViewHolder.contentView.setText("【公告】" + com.alibaba.fastjson.JSONObject.parseObject(msg1.content).getString("content"));
                        } else if (infoType.equals("5")) {//调查
                            vViewHolder.titleImage.setVisibility(View.VISIBLE);
                            ImageLoader.displayImageWithOptions(com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.parseObject(msg1.content).getString("user")).getString("icon"), vViewHolder.titleImage, AppUtils.getImageOptions((Activity) context));
                            vViewHolder.contentView.setText("【调查】" + com.alibaba.fastjson.JSONObject.parseObject(com.alibaba.fastjson.JSONObject.parseObject(msg1.content).getString("content")).getString("InvestigationTitle"));
                        }
                    } else {
                        //收藏表头像
                        if (collectResponse2.getHeadImg() != null && collectResponse2.getHeadImg().length() > 0) {
                            ImageLoader.loadImage(collectResponse2.getHeadImg(),
                                    vViewHolder.headImage);
                        } else {
                            vViewHolder.headImage.setImageResource(R.drawable.icon_048);
                        }
                        //收藏表用户信息

                        if (collectResponse2.getNiName().equals("")) {
                            vViewHolder.nameView.setText(collectList.get(position).getUserCustomerName());
                        } else {
                            vViewHolder.nameView.setText(collectList.get(position).getNiName());
                        }
                        // The label here is fixed, and the image and texts follow the same
                        // entry-based rules as type 2 item rows: placeholder first, then the
                        // entry's image, the publisher text and the course line.
                        vViewHolder.infoTypeView.setText("产品");
                        if (collectResponse2.getInfoImgUrl().equals("")) {
                            vViewHolder.titleImage.setVisibility(View.GONE);
                        } else {
                            vViewHolder.titleImage.setVisibility(View.VISIBLE);
                        }
                        vViewHolder.titleImage.setImageResource(R.drawable.picture);
                        ImageLoader.loadImage(collectResponse2.getInfoImgUrl(),
                                vViewHolder.titleImage);

                        //获取发表内容
                        String ubjectName = collectList.get(position).getInfoPublisher();
                        //获取发表内容下面的课程
                        String ubjectCouse = collectList.get(position).getInfoContent();
                        vViewHolder.contentView.setText(ubjectName);

                        if (!StringUtils.isEmpty(ubjectCouse)) {

                            if (ubjectCouse.equals(ubjectName)) {
                                vViewHolder.courseView.setText("");
                            } else {
                                vViewHolder.courseView.setText(ubjectCouse);
                            }
                        } else {
                            vViewHolder.courseView.setText("");

                        }


                    }
                }
                // Types 6 and 8 set their time here. Types 12 and 13 set it in their own branches
                // and then continue into the default case, which only breaks.
                vViewHolder.timeView.setText(collectResponse2.getUpdateTime());

                    break;
                }
            default:
                break;
        }
        return convertView;
    }

    /**
     * Child views of the item layout, looked up once per inflated row and kept as its tag so a
     * rebind avoids findViewById.
     */
    private class ItemViewHolder {
        private ImageView headImage;
        private TextView nameView;
        private TextView timeView;
        private ImageView titleImage;
        private TextView contentView;
        private TextView courseView;
        private TextView infoTypeView;
    }

    /**
     * Child views of the message layout. msgImage, mapImage, voiceImage and titleImage are hidden
     * at the start of every bind and shown only by the branch that needs them.
     */
    private class VoiceItemViewHolder {
        private ImageView headImage;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private TextView courseView;
        private ImageView titleImage;
        private ImageView msgImage;
        private ImageView mapImage;
        private ImageView voiceImage;
        private TextView infoTypeView;
    }




}
