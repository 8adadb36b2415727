/*
 * Reuses the parent adapter's company rows and repurposes their action area: the invite control is
 * hidden, the add control is relabelled, and a tap is reported to the screen through the Handler
 * rather than handled here.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornerio.bean.BusinessContactInfo;
import com.example.ui.R;

import java.util.ArrayList;

/**
 * The companies found by the join-company search, in the rows of {@link BusinessContactAdapter2},
 * each with its apply-to-join button: message 10001 with the row in arg1.
 */
public class BusinessContactAdapter extends BusinessContactAdapter2 {

    private Handler handler;

    public BusinessContactAdapter(Context context, ArrayList<BusinessContactInfo> contacts, Handler handler) {
        super(context, contacts, handler);
        this.handler = handler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        row.findViewById(R.id.addFriend_yaoqing).setVisibility(View.GONE);
        ((TextView) row.findViewById(R.id.addFriend_tianjia)).setText("申请加入");
        View apply = row.findViewById(R.id.addfriendLayout);
        apply.setVisibility(View.VISIBLE);
        // A new listener is set on each bind so that a recycled row reports its current position,
        // not the position it was built for.
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage(10001);
                // Only the row index travels in the message; the company itself is not attached.
                msg.arg1 = position;
                msg.sendToTarget();
            }
        });
        return row;
    }
}
