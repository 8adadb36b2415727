/*
 * Shows connection entries in a RecyclerView, one inflated row per entry, and handles row taps in
 * the adapter itself. Binding fills the name (nickname, else customer name), company, profession,
 * city and a product line. The avatar shows the head image, or the name's first character when
 * there is no image URL. Each row's position is stored as the tag of its clickable layout, and
 * onClick reads it back to find the entry. A logged-out user gets a login dialog; the user's own
 * entry opens the personal page from session data, and any other opens a profile screen with the
 * entry's fields as extras.
 */
package com.tornerio.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.bean.RmHotItem;
import com.tornerio.ui.PersonDongTanActivity2;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.UserSession;
import com.tornerio.view.RoundAngleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;

import java.util.ArrayList;

public class HotConnectionAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Activity activity;
    private ArrayList<RmHotItem.TypesBean.ConnectionsBean> connections;

    public HotConnectionAdapter(Activity activity, ArrayList<RmHotItem.TypesBean.ConnectionsBean> connections) {
        this.activity = activity;
        this.connections = connections;
    }

    @Override
    public int getItemCount() {
        return connections != null ? connections.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null entry leaves the row unbound, so a recycled holder keeps whatever it showed
        // before.
        if (holder instanceof ConnectionViewHolder && connections != null && connections.get(position) != null) {
            (((ConnectionViewHolder) holder).itemLayout).setOnClickListener(this);
            (((ConnectionViewHolder) holder).itemLayout).setTag(position);
            // Falls back to the customer name when the nickname is empty. This same value feeds
            // both the name text and the avatar letter.
            String niName = connections.get(position).getNiName();
            if (TextUtils.isEmpty(niName)) {
                niName = connections.get(position).getUserCustomerName();
            }
            ((ConnectionViewHolder) holder).nameView.setText(AppUtils.getMottoOrDefault(String.valueOf(connections.get(position).getUserCustomerId()), niName));
            ((ConnectionViewHolder) holder).companyView.setText(connections.get(position).getCompany());
            // Switches between the image view and the letter view; both visibilities are set so a
            // recycled row doesn't show both.
            if (TextUtils.isEmpty(connections.get(position).getHeadImg())) {
                ((ConnectionViewHolder) holder).avatarText.setVisibility(View.VISIBLE);
                ((ConnectionViewHolder) holder).avatar.setVisibility(View.GONE);

                // If both names are empty, the letter view keeps its previous text.
                if (!TextUtils.isEmpty(niName)){
                    ((ConnectionViewHolder) holder).avatarText.setText(niName.substring(0,1));
                }
            } else {
                ((ConnectionViewHolder) holder).avatar.setVisibility(View.VISIBLE);
                ((ConnectionViewHolder) holder).avatarText.setVisibility(View.GONE);
                ((ConnectionViewHolder) holder).avatar.setUserHeadImageUrl(connections.get(position).getHeadImg());
            }

            ((ConnectionViewHolder) holder).jobView.setText(connections.get(position).getProfession());

            // The divider appears only when a profession is present to separate.
            if (TextUtils.isEmpty(connections.get(position).getProfession())){
                ((ConnectionViewHolder)holder).divider.setVisibility(View.GONE);
            }else {
                ((ConnectionViewHolder)holder).divider.setVisibility(View.VISIBLE);
            }

            ((ConnectionViewHolder) holder).addressView.setText(connections.get(position).getCity());

            // With no main product, the two industry names are joined with a space, so "A" and "B"
            // give "A B".
            String product = connections.get(position).getMainProduct();
            if (TextUtils.isEmpty(product)) {
                String bigIndusty = TextUtils.isEmpty(connections.get(position).getBigIndustryName()) ? "" : connections.get(position).getBigIndustryName();
                String midIndusty = TextUtils.isEmpty(connections.get(position).getMidIndustryName()) ? "" : connections.get(position).getMidIndustryName();
                product = bigIndusty + " " + midIndusty;
            }

            ((ConnectionViewHolder) holder).productView.setText(TextUtils.isEmpty(product) ? "未填写" : product);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching; RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rm_layout, parent, false);
        return new ConnectionViewHolder(view);
    }


    private class ConnectionViewHolder extends RecyclerView.ViewHolder {
        private final RoundAngleImageView avatar;
        private final TextView nameView;
        private final TextView companyView;
        private final TextView jobView;
        private final TextView addressView;
        private final TextView productView;
        private final TextView avatarText;
        private final TextView divider;
        private final RelativeLayout itemLayout;

        ConnectionViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundAngleImageView) itemView.findViewById(R.id.item_img_left);
            nameView = (TextView) itemView.findViewById(R.id.item_top_username);
            companyView = (TextView) itemView.findViewById(R.id.item_top_company);
            jobView = (TextView) itemView.findViewById(R.id.item_content_jobname);
            addressView = (TextView) itemView.findViewById(R.id.item_content_address);
            productView = (TextView) itemView.findViewById(R.id.item_bottom_product);
            avatarText = (TextView) itemView.findViewById(R.id.item_img_left_txt);
            divider = (TextView) itemView.findViewById(R.id.tv_job_divide);
            itemLayout = (RelativeLayout)itemView.findViewById(R.id.item_search_rm_layout);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the row layout's id is handled, since that is the only view given this listener.
        switch (view.getId()) {
            case R.id.item_search_rm_layout:
                // The tag is the Integer position set at bind time, so the entry is looked up by
                // that index when the row is tapped.
                int position = (Integer) view.getTag();
                RmHotItem.TypesBean.ConnectionsBean bean = connections.get(position);
                Intent intent = new Intent();
                if (MChatApplication.getInstance().isLogin) {
                    // Expects a non-null session user id whenever isLogin is true. The entry's id
                    // is turned into a string so it can be compared with the session id.
                    if (UserSession.getInstance().userCustomerId.equals(bean.getUserCustomerId() + "")) {
                        intent.setClass(activity, PersonDongTanActivity2.class);
                        intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
                        intent.putExtra("othersName", UserSession.getInstance().niName);
                        intent.putExtra("headimg", UserSession.getInstance().headImg);
                        intent.putExtra("bgImg", UserSession.getInstance().backgroundImg);
                        activity.startActivity(intent);
                    } else {
                        // Several extras are fixed empty strings. ProductCount carries the main
                        // product and JobCount the profession.
                        intent.setClass(activity, PersonanInformationActivity.class);
                        intent.putExtra("othersId", "" + bean.getUserCustomerId());
                        if (bean.getNiName() != null && bean.getNiName().length() > 0) {
                            intent.putExtra("othersName", bean.getNiName());
                        } else {
                            intent.putExtra("othersName", bean.getUserCustomerName());
                        }
                        intent.putExtra("BgImgUrl", "");
                        intent.putExtra("HeadImg", bean.getHeadImg());
                        intent.putExtra("AccountName", bean.getAccountName());
                        intent.putExtra("AccountID", "" + bean.getAccountID());
                        intent.putExtra("Company", bean.getCompany());
                        intent.putExtra("CompanyLogoUrl", "");
                        intent.putExtra("ProductCount", bean.getMainProduct());
                        intent.putExtra("CaiGouCount", "");
                        intent.putExtra("JobCount",bean.getProfession());
                        intent.putExtra("ZiZhiCount", "");
                        intent.putExtra("UserCustomerId", "" + bean.getUserCustomerId());
                        activity.startActivity(intent);
                    }
                } else {
                    AppUtils.showLoginDialog(activity, "要先登录才能查看详情哦");
                }
                break;
        }
    }
}
