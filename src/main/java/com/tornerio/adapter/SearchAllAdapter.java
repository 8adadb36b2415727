/*
 * Shows a combined search result as a vertical list in which each row is one result section, such
 * as friends, contacts, groups, purchases, products or posts, built from a single shared row
 * layout. getItemViewType maps a row position to a section index by walking SECTION_ORDER and
 * skipping sections absent from typeKeys, and onBindViewHolder branches on that index. Each branch
 * fills the row's title, puts up to three beans into a nested ListView through a CommonAdapter and
 * wires click targets that start detail screens or a "see more" screen with the search key. The
 * per-section lists inside searchResult are trimmed in place, and the per-section expanded flags
 * keep the footer visible on later binds.
 */
package com.tornerio.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornerio.bean.Search_ALL_Bean;
import com.tornerio.ui.GroupInfomationActivity;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.ui.PurchaseDetailsActivity;
import com.tornerio.ui.SearchMoreStateActivity;
import com.tornerio.ui.ShowNetPagesActivity;
import com.tornerio.ui.ZhaopianqiangMainActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.activity.ChatFriendMessageActivity;
import com.galvanix.ichat.activity.GroupMessageActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.db.GroupDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared over the base RecyclerView.ViewHolder type, so onBindViewHolder must check and cast to
 * SearchAllViewHolder before it can reach the cached views.
 */
public class SearchAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Hosting activity. It is the Context for every nested row adapter and every Intent, and it
     * starts each screen, so the startActivityForResult call for a group chat delivers its result
     * to this activity's onActivityResult.
     */
    private Activity activity;

    /**
     * Section keys present in the result. Its size is the row count, and membership alone picks
     * which sections appear, because getItemViewType walks SECTION_ORDER and never reads this
     * list's own order. It must be non-null, since getItemCount calls size() on it.
     */
    private List<String> typeKeys = new ArrayList<>();
    /**
     * Text the user searched for. Every highlight branch tests String.contains(searchKey), which
     * throws NullPointerException on a null argument, so a null key fails as soon as a row with
     * text is bound. The key is also forwarded to every "see more" screen.
     */
    private String searchKey = "";
    private String hintText = "";
    private String tagText = "";
    /**
     * Source of every bound section. onBindViewHolder reads its lists directly and removes entries
     * from them, so the caller's bean is changed by binding.
     */
    private Search_ALL_Bean searchResult;
    private int selectedIndex = 0;

    /**
     * One flag per section, set to true the first time that section is bound with more than three
     * entries and never set back to false here. After the list has been trimmed down to three, a
     * later bind takes the "three or fewer" path, and the flag keeps the divider and footer
     * visible there instead of hiding them.
     */
    private boolean friendExpanded;
    private boolean renmaiExpanded;
    private boolean shengyiquanExpanded;
    private boolean caigouExpanded;
    private boolean productExpanded;
    private boolean shengyijingExpanded;

    private List<Search_ALL_Bean.TypesBean.FriendBean> friendList = new ArrayList<>();
    private List<Search_ALL_Bean.TypesBean.RenmaiBean> renmaiList = new ArrayList<>();
    private List<Search_ALL_Bean.TypesBean.CaigouBean> caigouList = new ArrayList<>();
    private List<Search_ALL_Bean.TypesBean.ProductBean> productList = new ArrayList<>();
    private List<Search_ALL_Bean.TypesBean.ShengyiquanBean> shengyiquanList = new ArrayList<>();
    private List<Search_ALL_Bean.TypesBean.ShengyijingBean> shengyijingList = new ArrayList<>();

    /**
     * Keeps the given activity, type list, result and key as references, not copies. Each
     * per-section list field is replaced only when the matching list in the result is non-null and
     * non-empty. Otherwise it keeps its initial empty ArrayList.
     */
    public SearchAllAdapter(Activity activity, List<String> types, Search_ALL_Bean searchResult, String searchKey) {
        this.activity = activity;
        this.typeKeys = types;
        this.searchResult = searchResult;
        this.searchKey = searchKey;

        // A null result or a null types object leaves every per-section list empty. It does not
        // throw.
        if(searchResult !=null && searchResult.getTypes() !=null){
            if(searchResult.getTypes().getFriend() !=null&&
                    searchResult.getTypes().getFriend().size() > 0){
                friendList =  searchResult.getTypes().getFriend();
            }
            if(searchResult.getTypes().getRenmai() !=null&&
                    searchResult.getTypes().getRenmai().size() > 0){
                renmaiList =  searchResult.getTypes().getRenmai();
            }
            if(searchResult.getTypes().getShengyiquan() !=null&&
                    searchResult.getTypes().getShengyiquan().size() > 0){
                shengyiquanList =  searchResult.getTypes().getShengyiquan();
            }
            if(searchResult.getTypes().getCaigou() !=null&&
                    searchResult.getTypes().getCaigou().size() > 0){
                caigouList =  searchResult.getTypes().getCaigou();
            }
            if(searchResult.getTypes().getProduct() !=null&&
                    searchResult.getTypes().getProduct().size() > 0){
                productList =  searchResult.getTypes().getProduct();
            }
            if(searchResult.getTypes().getShengyijing() !=null&&
                    searchResult.getTypes().getShengyijing().size() > 0){
                shengyijingList =  searchResult.getTypes().getShengyijing();
            }
        }
    }

    /**
     * One row per entry in typeKeys. A key that is not in SECTION_ORDER, or a duplicate, still
     * counts as a row, and that row falls back to its position as its view type in
     * getItemViewType.
     */
    @Override
    public int getItemCount() {
        return typeKeys.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Holders from onCreateViewHolder are always SearchAllViewHolder, so this check only
        // guards the cast.
        if(holder instanceof  SearchAllViewHolder){
            SearchAllViewHolder viewHolder = (SearchAllViewHolder)holder;

            // Type 0 is the friend section, the first entry of SECTION_ORDER. The title and the
            // "see more" label are fixed texts.
            if(viewHolder.getItemViewType() == 0) {
                viewHolder.titleText.setText("好友");
                viewHolder.moreText.setText("查看更多好友");
                // When the friend list is null or empty, no list adapter is set and the divider
                // and footer visibility are left untouched. Only the title, the label and the "see
                // more" click are applied.
                if (searchResult != null && searchResult.getTypes() != null && searchResult.getTypes().getFriend() != null ) {
                   if(searchResult.getTypes().getFriend().size()>0){
                       List<Search_ALL_Bean.TypesBean.FriendBean> friendBeans = searchResult.getTypes().getFriend();
                       // With three or fewer entries, the footer appears only if an earlier bind
                       // saw more than three and set friendExpanded. A list that never exceeded
                       // three hides both the divider and the footer.
                       if(friendBeans.size()<=3){
                           if(friendExpanded){
                               viewHolder.divider.setVisibility(View.VISIBLE);
                               viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                           }else{
                               viewHolder.divider.setVisibility(View.GONE);
                               viewHolder.bottomLayout.setVisibility(View.GONE);
                           }
                       }else{
                           // Removes the element at index 3 from the list held inside searchResult
                           // and sets the flag so that later binds keep the footer. For example, a
                           // list of 4 friends becomes the first 3, and the next bind of this row
                           // sees size 3 with friendExpanded true, so the footer stays visible.
                           friendBeans.remove(3);
                           friendExpanded = true;
                           viewHolder.divider.setVisibility(View.VISIBLE);
                           viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                       }
                          // Binds each friend bean to a contact_item row. convert runs once per
                          // visible bean, and its position argument is the bean's index in
                          // friendBeans.
                          viewHolder.listView.setAdapter(new CommonAdapter<Search_ALL_Bean.TypesBean.FriendBean>(activity,R.layout.contact_item,friendBeans){
                              @Override
                              protected void convert(ViewHolder2 helper, int position, final Search_ALL_Bean.TypesBean.FriendBean item) {
                                  // contact_item carries a sort-key header. It is hidden because
                                  // these rows are not grouped by letter.
                                  helper.setVisibility(R.id.sort_key_layout, View.GONE);

                                  // The nickname is shown when non-empty, otherwise the account
                                  // name. Either one is passed through AppUtils.highlightMatches
                                  // only when it contains the search key, so text without a match
                                  // is set plainly.
                                  if(StringUtils.isNotEmpty(item.getNiName()))
                                  {
                                      if(item.getNiName().contains(searchKey)){
                                          helper.setText(R.id.name, AppUtils.highlightMatches(0xFF37B00D, item.getNiName(), searchKey));
                                      }else{
                                          helper.setText(R.id.name,item.getNiName());
                                      }
                                  }else{
                                      if(item.getUserCustomerName().contains(searchKey)){
                                          helper.setText(R.id.name, AppUtils.highlightMatches(0xFF37B00D, item.getUserCustomerName(), searchKey));
                                      }else{
                                          helper.setText(R.id.name,item.getUserCustomerName());
                                      }
                                  }

                                  // Loads the avatar from the bean's head image value into the
                                  // round head view through the helper.
                                  helper.setHeadImage(R.id.head_img,item.getHeadImg());

                                  // Tapping the name area opens a chat with this friend. The
                                  // account name is sent both as othersId and as AccountID, and
                                  // IsGuanZhued is fixed to "1" for every friend row.
                                  helper.setOnClickListener(R.id.name_layout, new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          Intent intent = new Intent(activity, ChatFriendMessageActivity.class);
                                          // With FLAG_ACTIVITY_CLEAR_TOP, if a chat activity is
                                          // already in the task, the activities above it are
                                          // finished and it receives this Intent instead of a new
                                          // copy being stacked.
                                          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                          intent.putExtra("othersId", item.getUserCustomerName());
                                          intent.putExtra("othersName", item.getNiName());
                                          intent.putExtra("headimg", item.getHeadImg());
                                          // Concatenating with an empty string turns the numeric
                                          // id into a String extra, which is the type the
                                          // receiving screen is given here.
                                          intent.putExtra("UserCustomerId", item.getUserCustomerId()+"");
                                          intent.putExtra("BgImgUrl", "");
                                          intent.putExtra("IsGuanZhued", "1");
                                          intent.putExtra("AccountID", item.getUserCustomerName());
                                          intent.putExtra("Company", "");
                                          intent.putExtra("isFromGuanzhu", "0");
                                          activity.startActivity(intent);
                                      }
                                  });
                              }
                          });
                      }

                }

                // Set on every bind, even when the section is empty. It opens the full result
                // screen for one category, named by the "style" extra, together with the same
                // search key.
                viewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(activity, SearchMoreStateActivity.class);
                        intent.putExtra("style","FRIEND");
                        intent.putExtra("key",searchKey);
                        activity.startActivity(intent);

                    }
                });

            }else if(viewHolder.getItemViewType() == 1) {
                // Type 1 is the contact section. Its trimming and footer rules are the same as for
                // friends, driven by renmaiExpanded.
                viewHolder.titleText.setText("人脉");
                viewHolder.moreText.setText("查看更多人脉");
                if (searchResult != null && searchResult.getTypes() != null && searchResult.getTypes().getRenmai() != null) {
                    if(searchResult.getTypes().getRenmai().size()>0){
                        List<Search_ALL_Bean.TypesBean.RenmaiBean> renmaiBeans = searchResult.getTypes().getRenmai();
                        if(renmaiBeans.size()<=3){
                            if(renmaiExpanded){
                                viewHolder.divider.setVisibility(View.VISIBLE);
                                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                            }else{
                                viewHolder.divider.setVisibility(View.GONE);
                                viewHolder.bottomLayout.setVisibility(View.GONE);
                            }
                        }else{
                            // Removes the entry at index 3 from the result's own contact list. For
                            // example, 4 contacts become 3 and the flag keeps the footer on later
                            // binds.
                            renmaiBeans.remove(3);
                            renmaiExpanded = true;
                            viewHolder.divider.setVisibility(View.VISIBLE);
                            viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                        }
                        // Contact rows use person_contact_layout. Each row shows a name, a company
                        // and an avatar instead of the friend row's single name.
                        viewHolder.listView.setAdapter(new CommonAdapter<Search_ALL_Bean.TypesBean.RenmaiBean>(activity,R.layout.person_contact_layout,renmaiBeans){
                            @Override
                            protected void convert(ViewHolder2 helper, int position, final Search_ALL_Bean.TypesBean.RenmaiBean item) {
                                // The same name rule as friends applies: nickname first, account
                                // name as fallback, highlighted only on a match.
                                if (StringUtils.isNotEmpty(item.getNiName())) {
                                    if (item.getNiName().contains(searchKey)) {
                                        helper.setText(R.id.tv_user_name, AppUtils.highlightMatches(0xFF37B00D, item.getNiName(), searchKey));
                                    } else {
                                        helper.setText(R.id.tv_user_name, item.getNiName());
                                    }
                                } else {
                                    if (item.getUserCustomerName().contains(searchKey)) {
                                        helper.setText(R.id.tv_user_name, AppUtils.highlightMatches(0xFF37B00D, item.getUserCustomerName(), searchKey));
                                    } else {
                                        helper.setText(R.id.tv_user_name, item.getUserCustomerName());
                                    }
                                }

                                // 处理公司
                                if (StringUtils.isNotEmpty(item.getCompanyName())) {
                                    // The company line is set only when the company name is
                                    // non-empty. With an empty name, this bind does not set the
                                    // company view at all.
                                    if (item.getCompanyName().contains(searchKey)) {
                                        helper.setText(R.id.tv_user_company, AppUtils.highlightMatches(0xFF37B00D, item.getCompanyName(), searchKey));
                                    } else {
                                        helper.setText(R.id.tv_user_company, item.getCompanyName());
                                    }
                                }

                                helper.setHeadImage(R.id.heard_user_headimg,item.getHeadImg());

                                helper.setOnClickListener(R.id.persion_contact_layout, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A contact profile needs a logged-in user. Otherwise a
                                        // login prompt is shown and no screen starts.
                                        if (!MChatApplication.getInstance().isLogin) {
                                            AppUtils.showLoginDialog(activity, "要先登录才能查看他的资料哦");
                                        } else {
                                            Intent intent = new Intent(activity, PersonanInformationActivity.class);
                                            // The profile is opened by customer id, not by account
                                            // name. Both othersId and UserCustomerId carry the
                                            // same stringified id.
                                            intent.putExtra("othersId", item.getUserCustomerId()+"");
                                            // The display name sent uses the same fallback as the
                                            // row: nickname if non-empty, otherwise the account
                                            // name.
                                            if(StringUtils.isNotEmpty(item.getNiName())){
                                                intent.putExtra("othersName", item.getNiName());
                                            }else{
                                                intent.putExtra("othersName", item.getUserCustomerName());
                                            }
                                            intent.putExtra("BgImgUrl", "");
                                            intent.putExtra("HeadImg", item.getHeadImg());
                                            intent.putExtra("AccountName", "");
                                            intent.putExtra("AccountID", "");
                                            intent.putExtra("Company",item.getCompanyName());
                                            intent.putExtra("CompanyLogoUrl","");
                                            intent.putExtra("UserCustomerId", item.getUserCustomerId()+"");
                                            activity.startActivity(intent);

                                        }
                                    }
                                });

                            }
                        });
                    }
                }

                viewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The "see more" link for contacts sends style CONTACT along with the
                        // current search key.
                        Intent intent = new Intent(activity, SearchMoreStateActivity.class);
                        intent.putExtra("style","CONTACT");
                        intent.putExtra("key",searchKey);
                        activity.startActivity(intent);
                    }
                });


            }else if(viewHolder.getItemViewType() == 2) {
                // Type 2 is the group section. It reuses contact_item, with the group logo and
                // group name in place of a person.
                viewHolder.titleText.setText("生意圈");
                viewHolder.moreText.setText("查看更多生意圈");
                if (searchResult != null && searchResult.getTypes() != null && searchResult.getTypes().getShengyiquan() != null) {
                        if(searchResult.getTypes().getShengyiquan().size()>0) {
                            List<Search_ALL_Bean.TypesBean.ShengyiquanBean> shengyiquanBeans = searchResult.getTypes().getShengyiquan();
                            if(shengyiquanBeans.size()<=3){
                                if(shengyiquanExpanded){
                                    viewHolder.divider.setVisibility(View.VISIBLE);
                                    viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                                }else{
                                    viewHolder.divider.setVisibility(View.GONE);
                                    viewHolder.bottomLayout.setVisibility(View.GONE);
                                }
                            }else{
                                // Removes the group at index 3 from the result's list. For
                                // example, 5 groups become 4 on this bind, and the flag keeps the
                                // footer visible once the size no longer exceeds three.
                                shengyiquanBeans.remove(3);
                                shengyiquanExpanded = true;
                                viewHolder.divider.setVisibility(View.VISIBLE);
                                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                            }
                            viewHolder.listView.setAdapter(new CommonAdapter<Search_ALL_Bean.TypesBean.ShengyiquanBean>(activity,R.layout.contact_item,shengyiquanBeans){
                                @Override
                                protected void convert(ViewHolder2 helper, int position, final Search_ALL_Bean.TypesBean.ShengyiquanBean item) {
                                    // Hides the sort-key header of contact_item, as the friend
                                    // rows do.
                                    helper.setVisibility(R.id.sort_key_layout,View.GONE);
                                    helper.setHeadImage(R.id.head_img,item.getGroupLogo());
                                    // The group name is set only when it is non-empty, and it is
                                    // highlighted only when it contains the search key.
                                    if(StringUtils.isNotEmpty(item.getGroupName())){
                                        if (item.getGroupName().contains(searchKey)) {
                                            helper.setText(R.id.name, AppUtils.highlightMatches(0xFF37B00D, item.getGroupName(), searchKey));
                                        } else {
                                            helper.setText(R.id.name, item.getGroupName());
                                        }
                                    }

                                    helper.setOnClickListener(R.id.name_layout, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Three outcomes are possible. A logged-in user whose
                                            // local group table has this group opens the group
                                            // chat. A logged-in user without it, or any logged-out
                                            // user, opens the group information screen.
                                            if(MChatApplication.getInstance().isLogin) {
                                                // Looks up this group for the current session's
                                                // customer id in the local group table. Only the
                                                // value 0 is treated as absent, and any other value
                                                // opens the chat.
                                                int yycPD = GroupDBManager.getManager().queryGroup_yyc(UserSession.getInstance().userCustomerId, String.valueOf(item.getGroupID()));
                                                if (yycPD == 0) { //数据库中没有这个群组

                                                    Intent intent = new Intent(activity, GroupInfomationActivity.class);
                                                    intent.putExtra("GroupID", item.getGroupID()+"");
                                                    intent.putExtra("GroupName",item.getGroupName());
                                                    intent.putExtra("GroupLogo", item.getGroupLogo());
                                                    intent.putExtra("GroupImageUrl",item.getGroupImageUrl());
                                                    intent.putExtra("GroupType",item.getGroupType());
                                                    intent.putExtra("IsGroupMember", item.getIsGroupMember()+"");
                                                    intent.putExtra("isfrome", "all");

                                                    // UserType "1" is added only when the group's
                                                    // customer id, as a string, equals the session's
                                                    // customer id. For every other user the extra is
                                                    // left out, not set to another value.
                                                    String groupCreatorId = String.valueOf(item.getUserCustomerId());
                                                    if (groupCreatorId != null && groupCreatorId.equals(UserSession.getInstance().userCustomerId)) {
                                                        intent.putExtra("UserType", "1");
                                                    }
                                                    activity.startActivity(intent);

                                                } else {

                                                    Intent intent = new Intent(activity, GroupMessageActivity.class);
                                                    intent.putExtra("GroupID", item.getGroupID()+"");
                                                    intent.putExtra("GroupName",item.getGroupName());
                                                    intent.putExtra("GroupLogo", item.getGroupLogo());
                                                    intent.putExtra("GroupImageUrl",item.getGroupImageUrl());
                                                    intent.putExtra("GroupType",item.getGroupType());
                                                    intent.putExtra("IsGroupMember", item.getIsGroupMember()+"");
                                                    intent.putExtra("isfrome", "all");

                                                    String groupCreatorId = String.valueOf(item.getUserCustomerId());
                                                    if (groupCreatorId != null && groupCreatorId.equals(UserSession.getInstance().userCustomerId)) {
                                                        intent.putExtra("UserType", "1");
                                                    }
                                                    // Opened for a result with request code 3, so the
                                                    // hosting activity's onActivityResult receives what
                                                    // the group chat returns. The other two group paths
                                                    // start their screens without a result.
                                                    activity.startActivityForResult(intent, 3);
                                                }
                                            }else{
                                                // Logged-out users always get the information
                                                // screen, with the same extras as the logged-in "not
                                                // stored locally" path.
                                                Intent intent = new Intent(activity, GroupInfomationActivity.class);
                                                intent.putExtra("GroupID", item.getGroupID()+"");
                                                intent.putExtra("GroupName",item.getGroupName());
                                                intent.putExtra("GroupLogo", item.getGroupLogo());
                                                intent.putExtra("GroupImageUrl",item.getGroupImageUrl());
                                                intent.putExtra("GroupType",item.getGroupType());
                                                intent.putExtra("IsGroupMember", item.getIsGroupMember()+"");
                                                intent.putExtra("isfrome", "all");

                                                String groupCreatorId = String.valueOf(item.getUserCustomerId());
                                                if (groupCreatorId != null && groupCreatorId.equals(UserSession.getInstance().userCustomerId)) {
                                                    intent.putExtra("UserType", "1");
                                                }
                                                activity.startActivity(intent);
                                            }

                                        }
                                    });
                                }
                            });
                    }
                }

                viewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(activity, SearchMoreStateActivity.class);
                        intent.putExtra("style","GROUP");
                        intent.putExtra("key",searchKey);
                        activity.startActivity(intent);
                    }
                });
            }else if(viewHolder.getItemViewType() == 3) {
                // Type 3 is the purchase section. Its trimming and footer rules are the same as
                // the other sections, driven by caigouExpanded.
                viewHolder.titleText.setText("采购");
                viewHolder.moreText.setText("查看更多采购");
                if (searchResult != null && searchResult.getTypes() != null && searchResult.getTypes().getCaigou() != null) {
                        if(searchResult.getTypes().getCaigou().size()>0) {
                            List<Search_ALL_Bean.TypesBean.CaigouBean> caigouBeans = searchResult.getTypes().getCaigou();
                            if(caigouBeans.size()<=3){
                                if(caigouExpanded){
                                    viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                                    viewHolder.divider.setVisibility(View.VISIBLE);

                                }else{
                                    viewHolder.divider.setVisibility(View.GONE);
                                    viewHolder.bottomLayout.setVisibility(View.GONE);
                                }
                            }else{
                                // Shows the footer before trimming. The order of these four
                                // statements does not change the outcome, because the list adapter
                                // is only set afterwards.
                                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                                viewHolder.divider.setVisibility(View.VISIBLE);
                                caigouBeans.remove(3);
                                caigouExpanded = true;
                            }
                            // Purchases and products both use person_purchase_layout. Each section
                            // sets the price row's visibility explicitly because it shares that
                            // layout with the other.
                            viewHolder.listView.setAdapter(new CommonAdapter<Search_ALL_Bean.TypesBean.CaigouBean>(activity,R.layout.person_purchase_layout,caigouBeans){
                                @Override
                                protected void convert(ViewHolder2 helper, int position, final Search_ALL_Bean.TypesBean.CaigouBean item) {
                                    // Purchase rows carry no price, so the price line from the
                                    // shared layout is hidden.
                                    helper.setVisibility(R.id.tv_money_lin, View.GONE);

                                    helper.setImage(R.id.left_linear_img,item.getImageUrl());
                                    // The industry goes into the title view and the purchase text
                                    // into the detail view. Each is set only when non-empty and
                                    // highlighted only on a match.
                                    if(StringUtils.isNotEmpty(item.getIndustry())){
                                        if (item.getIndustry().contains(searchKey)) {
                                            helper.setText(R.id.cg_nameand_number, AppUtils.highlightMatches(0xFF37B00D, item.getIndustry(), searchKey));
                                        } else {
                                            helper.setText(R.id.cg_nameand_number, item.getIndustry());
                                        }
                                    }

                                    if(StringUtils.isNotEmpty(item.getCaiGouInfo())){
                                        if (item.getCaiGouInfo().contains(searchKey)) {
                                            helper.setText(R.id.cg_product_contact,AppUtils.highlightMatches(0xFF37B00D, item.getCaiGouInfo(), searchKey));
                                        } else {
                                            helper.setText(R.id.cg_product_contact,item.getCaiGouInfo());
                                        }
                                    }

                                    // Tapping the bottom area opens the purchase details. The
                                    // customer id and the purchase id are passed as strings under
                                    // the key constants declared on the details activity.
                                    helper.setOnClickListener(R.id.person_purchase_bottom, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(activity, PurchaseDetailsActivity.class);
                                            intent.putExtra(PurchaseDetailsActivity.userCustomerIdExtra, item.getUserCustomerId() + "");
                                            intent.putExtra(PurchaseDetailsActivity.purchaseIdExtra, item.getWoYaoCaiGouID()+"");
                                            activity.startActivity(intent);

                                        }
                                    });
                                }
                            });
                    }
                }

                viewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The "see more" link for purchases sends style PURCHASE.
                        Intent intent = new Intent(activity, SearchMoreStateActivity.class);
                        intent.putExtra("style","PURCHASE");
                        intent.putExtra("key",searchKey);
                        activity.startActivity(intent);
                    }
                });
            }else if(viewHolder.getItemViewType() == 4) {
                // Type 4 is the product section. Here the flag is set before the trim, which gives
                // the same result as the other branches.
                viewHolder.titleText.setText("产品");
                viewHolder.moreText.setText("查看更多产品");
                if (searchResult != null && searchResult.getTypes() != null && searchResult.getTypes().getProduct() != null) {
                        if(searchResult.getTypes().getProduct().size()>0) {
                            List<Search_ALL_Bean.TypesBean.ProductBean> productBeans = searchResult.getTypes().getProduct();
                            if(productBeans.size()<=3){
                                if(productExpanded){
                                    viewHolder.divider.setVisibility(View.VISIBLE);
                                    viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                                }else{
                                    viewHolder.divider.setVisibility(View.GONE);
                                    viewHolder.bottomLayout.setVisibility(View.GONE);
                                }
                            }else{
                                productExpanded = true;
                                // Removes the product at index 3 from the result's own list. For
                                // example, 4 products become 3 and productExpanded keeps the
                                // footer shown.
                                productBeans.remove(3);
                                viewHolder.divider.setVisibility(View.VISIBLE);
                                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                            }
                            viewHolder.listView.setAdapter(new CommonAdapter<Search_ALL_Bean.TypesBean.ProductBean>(activity,R.layout.person_purchase_layout,productBeans){
                                @Override
                                protected void convert(ViewHolder2 helper, int position, final Search_ALL_Bean.TypesBean.ProductBean item) {
                                    // Products show the price line that purchase rows hide in the
                                    // same layout.
                                    helper.setVisibility(R.id.tv_money_lin, View.VISIBLE);
                                    helper.setImage(R.id.left_linear_img,item.getProductImage());
                                    // The price text comes from the three price tiers through
                                    // AppUtils.formatPriceRange, which receives all three values
                                    // even when some are unset.
                                    helper.setText(R.id.tv_money, AppUtils.formatPriceRange(item.getPrice1(),item.getPrice2(),item.getPrice3()));
                                    // The minimum-quantity label appears only when the first tier
                                    // quantity is non-zero. Its text is the quantity, then the
                                    // unit, then a fixed suffix, so a quantity of 10 with unit
                                    // "kg" starts with "10kg".
                                    if(item.getPriceNum1()!=0){
                                        helper.setVisibility(R.id.tv_mo, View.VISIBLE);
                                        helper.setText(R.id.tv_mo,item.getPriceNum1()+item.getDanWei()+"起批");
                                    }else{
                                        helper.setVisibility(R.id.tv_mo, View.GONE);
                                    }
                                    if(StringUtils.isNotEmpty(item.getProductName())){
                                        if (item.getProductName().contains(searchKey)) {
                                            helper.setText(R.id.cg_nameand_number,AppUtils.highlightMatches(0xFF37B00D, item.getProductName(), searchKey));
                                        } else {
                                            helper.setText(R.id.cg_nameand_number,item.getProductName());
                                        }
                                    }
                                    // The detail line joins col1 and, when col2 is non-empty, a
                                    // semicolon and col2. Both parts are highlighted only when
                                    // col1 contains the key. If col1 is empty, a fixed placeholder
                                    // label is shown and col2 is not used at all.
                                    if(StringUtils.isNotEmpty(item.getCol1())){
                                        if (item.getCol1().contains(searchKey)) {
                                            helper.setText(R.id.cg_product_contact,AppUtils.highlightMatches(0xFF37B00D, item.getCol1(), searchKey)+
                                                    (StringUtils.isNotEmpty(item.getCol2()) ? ";"+AppUtils.highlightMatches(0xFF37B00D, item.getCol2(), searchKey) : ""));
                                        } else {
                                            helper.setText(R.id.cg_product_contact,item.getCol1()+
                                                    (StringUtils.isNotEmpty(item.getCol2()) ? ";"+item.getCol2() : ""));
                                        }
                                    }else{
                                        helper.setText(R.id.cg_product_contact,"品牌:暂无");
                                    }

                                    //点击进入详情页
                                    helper.setOnClickListener(R.id.person_purchase_bottom, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the product page in the web view screen. The
                                            // URL is the detail base plus query parameters, so
                                            // product 42 of account 7 gives the base followed by
                                            // "ProductId=42&SoleAccountId=7&SoleUserId=", with
                                            // SoleUserId left empty.
                                            Intent intent = new Intent(activity, ShowNetPagesActivity.class);
                                            intent.putExtra("url", ApiUrls.productDetailUrl + "ProductId=" + item.getProductID() + "&SoleAccountId=" + item.getAccountID() + "&SoleUserId=");
                                            // Passed as a boolean extra, unlike the string extras
                                            // used elsewhere. The page screen reads it as a flag,
                                            // not as text.
                                            intent.putExtra("isO2OBulk", true);
                                            intent.putExtra("productName", item.getProductName());
                                            intent.putExtra("AccountID", item.getAccountID()+"");
                                            intent.putExtra("ProductImage", item.getProductImage());
                                            // The product id is sent a second time under
                                            // ShangQingID as a string, next to the numeric id
                                            // already in the URL.
                                            intent.putExtra("ShangQingID", item.getProductID()+"");
                                            activity.startActivity(intent);
                                        }
                                    });

                                }
                            });
                        }
                }

                viewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(activity, SearchMoreStateActivity.class);
                        // The "see more" link for products sends style PRODUCT.
                        intent.putExtra("style","PRODUCT");
                        intent.putExtra("key",searchKey);
                        activity.startActivity(intent);
                    }
                });
            }else if(viewHolder.getItemViewType() == 5) {
                // Type 5 is the post section. Each row uses the dynamic-post layout, with an
                // avatar, a name, a job, a relative time, text and images.
                viewHolder.titleText.setText("生意经");
                viewHolder.moreText.setText("查看更多生意经");
                if (searchResult != null && searchResult.getTypes() != null && searchResult.getTypes().getShengyijing() != null) {
                        if(searchResult.getTypes().getShengyijing().size()>0) {
                            List<Search_ALL_Bean.TypesBean.ShengyijingBean> shengyijingBeans = searchResult.getTypes().getShengyijing();
                            if(shengyijingBeans.size()<=3){
                                if(shengyijingExpanded){
                                    viewHolder.divider.setVisibility(View.VISIBLE);
                                    viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                                }else{
                                    viewHolder.divider.setVisibility(View.GONE);
                                    viewHolder.bottomLayout.setVisibility(View.GONE);
                                }
                            }else{
                                shengyijingExpanded = true;
                                // Removes the post at index 3 from the result's list. For example,
                                // 4 posts become 3 and shengyijingExpanded keeps the footer on
                                // later binds.
                                shengyijingBeans.remove(3);
                                viewHolder.divider.setVisibility(View.VISIBLE);
                                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                            }
                            viewHolder.listView.setAdapter(new CommonAdapter<Search_ALL_Bean.TypesBean.ShengyijingBean>(activity,R.layout.item_new_dynamicview_layout,shengyijingBeans){
                                @Override
                                protected void convert(ViewHolder2 helper, int position, final Search_ALL_Bean.TypesBean.ShengyijingBean item) {

                                    // Collects up to three image values in img1, img2, img3 order
                                    // and skips empty ones. For example, img1 and img3 set with
                                    // img2 empty gives a list of 2, which takes the grid path
                                    // below.
                                    ArrayList<String> imgUrls = new ArrayList<>();
                                    if(StringUtils.isNotEmpty(item.getImg1())){
                                        imgUrls.add(item.getImg1());
                                    }
                                    if(StringUtils.isNotEmpty(item.getImg2())){
                                        imgUrls.add(item.getImg2());
                                    }
                                    if(StringUtils.isNotEmpty(item.getImg3())){
                                        imgUrls.add(item.getImg3());
                                    }
                                    helper.setHeadImage(R.id.dongtai_headimg, item.getHeadImg());
                                    helper.setText(R.id.dongtai_name, item.getNiName());
                                    helper.setText(R.id.dongtai_dept, item.getZhiYe());
                                    // The update time is shown in relative form through
                                    // AppUtils.formatRelativeTime and not as the raw value.
                                    helper.setText(R.id.dongtai_time, AppUtils.formatRelativeTime(item.getUpdateTime()));
                                    // The post text is set only when non-empty and is highlighted
                                    // only when it contains the search key, like the other
                                    // sections.
                                    if(StringUtils.isNotEmpty(item.getTxtContent())){
                                        if (item.getTxtContent().contains(searchKey)) {
                                            helper.setText(R.id.dongtai_content_p,AppUtils.highlightMatches(0xFF37B00D, item.getTxtContent(), searchKey));
                                        } else {
                                            helper.setText(R.id.dongtai_content_p,item.getTxtContent());
                                        }
                                    }


                                    // With no images, neither the single-image view nor the grid
                                    // has its visibility set on this bind.
                                    if (imgUrls != null && imgUrls.size() > 0) {

                                        // Exactly one image uses the single-image view and hides
                                        // the grid. Two or three images use the grid instead.
                                        if (imgUrls.size() == 1 && !imgUrls.get(0).equals("")) {

                                            helper.setVisibility(R.id.dongtai_single_img_layout, View.VISIBLE);
                                            helper.setVisibility(R.id.dongtai_move_gridview, View.GONE);
                                            if (imgUrls.get(0).toString().contains("http://")) {
                                                helper.setImage(R.id.dongtai_single_img_iv, imgUrls.get(0).toString());
                                            }

                                        } else {


                                            helper.setVisibility(R.id.dongtai_single_img_layout, View.GONE);
                                            helper.setVisibility(R.id.dongtai_move_gridview,View.VISIBLE);
                                            // Hands the whole list, of two or three values, to the
                                            // grid through the helper.
                                            helper.setGridImages(R.id.dongtai_move_gridview,imgUrls);

                                        }

                                    }


                                    // The post's row area, its text, the tagged content view and
                                    // each grid cell all open the same moments screen with the
                                    // post id and the author's customer id. So every tap on the
                                    // row, whatever its target, leads to the same post.
                                    helper.setOnClickListener(R.id.new_dynamic_layout, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(activity, ZhaopianqiangMainActivity.class);
                                            intent.putExtra("id", item.getXiangPianQiangID() + "");
                                            intent.putExtra("UserCustomerID"
                                                    , item.getUserCustomerId() + "");
                                            intent.putExtra("type", "moments");
                                            activity.startActivity(intent);
                                        }
                                    });
                                    helper.setOnClickListener(R.id.dongtai_content_p, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(activity, ZhaopianqiangMainActivity.class);
                                            intent.putExtra("id", item.getXiangPianQiangID() + "");
                                            intent.putExtra("UserCustomerID", item.getUserCustomerId() + "");
                                            intent.putExtra("type", "moments");
                                            activity.startActivity(intent);
                                        }
                                    });
                                    // The content listener is registered through the helper's
                                    // tagged variant with the row position passed in, unlike the
                                    // plain listeners above.
                                    helper.setTaggedOnClickListener(R.id.dongtai_content, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(activity, ZhaopianqiangMainActivity.class);
                                            intent.putExtra("id", item.getXiangPianQiangID() + "");
                                            intent.putExtra("UserCustomerID", item.getUserCustomerId() + "");
                                            intent.putExtra("type", "moments");
                                            activity.startActivity(intent);
                                        }
                                    }, position);
                                    // Grid cell clicks ignore which cell was tapped. The inner
                                    // position parameter shadows the row position, and neither
                                    // value is used in the Intent.
                                    helper.setOnItemClickListener(R.id.dongtai_move_gridview, new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent = new Intent(activity, ZhaopianqiangMainActivity.class);
                                            intent.putExtra("id", item.getXiangPianQiangID() + "");
                                            intent.putExtra("UserCustomerID", item.getUserCustomerId() + "");
                                            intent.putExtra("type", "moments");
                                            activity.startActivity(intent);
                                        }
                                    }, position, 1);

                                }
                            });
                        }
                }

                viewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(activity, SearchMoreStateActivity.class);
                        // The "see more" link for posts sends style DICVIEW.
                        intent.putExtra("style","DICVIEW");
                        intent.putExtra("key",searchKey);
                        activity.startActivity(intent);
                    }
                });
            }
        }

    }

    /**
     * Caches the views of item_searchall_layout once per inflation, so binds never look them up
     * again. All six sections share these five views.
     */
    private class SearchAllViewHolder extends RecyclerView.ViewHolder{

        private TextView titleText;
        private TextView moreText;
        private ListView listView;
        private TextView divider;
        private LinearLayout bottomLayout;

        public SearchAllViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView)itemView.findViewById(R.id.item_title_txt);
            moreText = (TextView)itemView.findViewById(R.id.item_title_boom_txt);
            listView = (ListView)itemView.findViewById(R.id.item_contact_listview);
            // Header and footer dividers are switched on for the nested ListView. This changes
            // only how it draws any header or footer views it holds.
            listView.setHeaderDividersEnabled(true);
            listView.setFooterDividersEnabled(true);
            // The divider is looked up as a TextView. It is shown and hidden together with the
            // footer layout in every section branch.
            divider = (TextView)itemView.findViewById(R.id.boom_line);
            bottomLayout = (LinearLayout)itemView.findViewById(R.id.item_searall_boom_layout);
        }
    }

    /** The sections in the order rows show them; a section's index is its view type. */
    private static final String[] SECTION_ORDER = {"friend", "renmai", "shengyiquan", "caigou", "product", "shengyijing"};

    /**
     * Returns the position-th section, counting only sections present in typeKeys, in
     * SECTION_ORDER order. For typeKeys ["product", "renmai"], position 0 skips friend, finds
     * renmai and returns 1, and position 1 passes shengyiquan and caigou and returns 4 for
     * product. So row order never depends on typeKeys order.
     */
    @Override
    public int getItemViewType(int position) {
        // The fallback is the position itself, for a row beyond the sections present.
        int type = position;
        // row counts the present sections seen so far. It starts at -1, so the first present
        // section is row 0.
        int row = -1;
        for (int i = 0; i < SECTION_ORDER.length; i++) {
            // Because && short-circuits, row is incremented only for sections present in typeKeys.
            // Absent sections neither count nor match.
            if (typeKeys.contains(SECTION_ORDER[i]) && ++row == position) {
                type = i;
                break;
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Every view type inflates the same layout. Passing the parent with attachToRoot false
        // gives the row its layout parameters without adding it, which RecyclerView does itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_searchall_layout, viewGroup, false);
        return new SearchAllViewHolder(view);
    }


}
