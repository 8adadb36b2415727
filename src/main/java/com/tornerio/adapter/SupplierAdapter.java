/*
 * Binds supplier rows in a RecyclerView, each with an avatar, a name, optional city and position
 * lines, a company name and a check image. A caller-owned checkStates list holds one Boolean per
 * supplier; tapping the check image flips that entry and redraws only that row. Tapping the row
 * container opens a profile screen, choosing the signed-in user's own page when the supplier's
 * user id matches the session. Positions reach the click handlers through view tags set in
 * bindHolder.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.bean.AddSupplierBean.TypesBean.DataBean;
import com.tornerio.ui.PersonDongTanActivity2;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.utils.UserSession;
import com.tornerio.view.RoundAngleImageView;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

/**
 * 描述：供应商adapter
 */
public class SupplierAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<DataBean> suppliers;
    private SupplierViewHolder currentHolder;
    /**
     * Indexed like suppliers; bindHolder reads it by position, so it needs at least as many
     * entries as suppliers.
     */
    private ArrayList<Boolean> checkStates;

    public SupplierAdapter(Context context, ArrayList<DataBean> suppliers, ArrayList<Boolean> checkStates) {
        this.context = context;
        this.suppliers = suppliers;
        this.inflater = LayoutInflater.from(context);
        this.checkStates = checkStates;
    }


    /**
     * notifyItemChanged redraws only the tapped row, since no other row depends on this entry.
     */
    private void toggleChecked(View v) {
        int index = (int) v.getTag();
        boolean checked = checkStates.get(index);
        checkStates.set(index, !checked);
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        return suppliers.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when rows are inserted or removed.
        return position;
    }

    /** Redraws every row after the supplier list or the check states changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    public SupplierViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_addsupplier_layout, parent, false);
        return new SupplierViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SupplierViewHolder holder1 = (SupplierViewHolder) holder;
        bindHolder(holder1, position);
    }

    public void bindHolder(SupplierViewHolder holder, final int position) {

        // The holder most recently bound; replaced on each call.
        currentHolder = holder;

        // Tags are refreshed on each bind because holders are recycled for other rows; onClick
        // reads the container's tag.
        currentHolder.checkImage.setTag(position);

        currentHolder.container.setTag(position);
        //用户信息
        DataBean item = suppliers.get(position);

        //头像
        currentHolder.avatarImage.setUserHeadImageUrl(item.getHeadImg());
        //姓名
        currentHolder.nameText.setText(StringUtils.isNotEmpty(item.getCompanyContact()) ? item.getCompanyContact() : item.getUserName());

        //城市
        if (StringUtils.isNotEmpty(item.getCity())) {
            currentHolder.cityRow.setVisibility(View.VISIBLE);
            currentHolder.cityText.setText(item.getCity());
        } else {
            currentHolder.cityRow.setVisibility(View.GONE);
        }

        //职位
        if (StringUtils.isNotEmpty(item.getPosition())) {
            currentHolder.positionRow.setVisibility(View.VISIBLE);

            currentHolder.jobText.setText(item.getPosition());
        } else {
            currentHolder.positionRow.setVisibility(View.GONE);

        }

        //公司
        currentHolder.addressText.setText(item.getCompanyName());


        // The icon follows checkStates on each bind, so the redraw after toggleChecked shows the
        // new state.
        if (checkStates.get(position)) {
            currentHolder.checkImage.setBackgroundResource(R.drawable.inpuiry_yes_min);
        } else {
            currentHolder.checkImage.setBackgroundResource(R.drawable.inpuiry_no_min);
        }
        // A fresh listener per bind captures this row's position and writes it into the tag before
        // toggling, so the toggle hits the row currently shown; the check image gets its listener
        // here, not in the holder.
        currentHolder.checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(position);
                SupplierAdapter.this.toggleChecked(v);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    class SupplierViewHolder extends RecyclerView.ViewHolder {
        RoundAngleImageView avatarImage;
        TextView nameText;
        TextView cityRow;
        TextView cityText;
        TextView positionRow;
        TextView jobText;
        TextView addressText;
        RelativeLayout container;
        ImageView checkImage;

        public SupplierViewHolder(View view) {
            super(view);

            nameText = (TextView) view.findViewById(R.id.item_addsupplier_name_tv);
            checkImage = (ImageView) view.findViewById(R.id.item_addsupplier_check_img);

            avatarImage = (RoundAngleImageView) view.findViewById(R.id.item_addsupplier_left_img);
            positionRow = (TextView) view.findViewById(R.id.boom_line);
            cityRow = (TextView) view.findViewById(R.id.top_line);

            cityText = (TextView) view.findViewById(R.id.item_addsupplier_city_tv);
            jobText = (TextView) view.findViewById(R.id.item_addsupplier_job_tv);
            addressText = (TextView) view.findViewById(R.id.item_addsupplier_address_tv);
            container = (RelativeLayout) view.findViewById(R.id.top_relaliner);
            // Container and avatar send clicks to onClick; an avatar click matches no case there
            // and does nothing.
            container.setOnClickListener(SupplierAdapter.this);
            avatarImage.setOnClickListener(SupplierAdapter.this);

        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.item_addsupplier_check_img:
                toggleChecked(view);
                break;
            case R.id.top_relaliner:
                // The container's tag holds its row position from bindHolder.
                int pos = (int) view.getTag();
                // The supplier's numeric id is turned into a String to compare with the session
                // id; a match opens the user's own page filled from the session, otherwise the
                // supplier's profile opens.
                if (UserSession.getInstance().userCustomerId.equals(suppliers.get(pos).getSoleUserId() + "")) {
                    intent = new Intent(context, PersonDongTanActivity2.class);
                    intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
                    intent.putExtra("othersName", UserSession.getInstance().niName);
                    intent.putExtra("headimg", UserSession.getInstance().headImg);
                    intent.putExtra("bgImg", UserSession.getInstance().backgroundImg);

                } else {
                    intent = new Intent(context, PersonanInformationActivity.class);
                    intent.putExtra("UserCustomerId", suppliers.get(pos).getSoleUserId() + "");
                }
                context.startActivity(intent);
                break;
        }

    }

}
