/*
 * Takes each row from the parent adapter's getView and, only while a non-empty remark name is set,
 * rewrites that row's contactName text to the remark followed by the contact's own name. With no
 * remark, the parent's row is returned untouched.
 */
package com.tornerio.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ui.R;
import com.tornerio.bean.BusinessContactInfo;

import java.util.ArrayList;

/**
 * The contacts found by a search. When the user has just given the contact a remark name, the
 * rows show that remark with the contact's own name after it.
 */
public class ContactSearchAdapter extends BusinessContactAdapter2 {

    /**
     * One remark applies to every row of the list. It is null until set, so by default no row is
     * rewritten.
     */
    private String backName;

    public ContactSearchAdapter(Activity activity, ArrayList<BusinessContactInfo> contacts, Handler handler) {
        super(activity, contacts, handler);
    }

    /**
     * Only stores the value; rows already on screen keep their text until they are bound again.
     */
    public void setBackName(String backName) {
        this.backName = backName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (!TextUtils.isEmpty(backName)) {
            TextView nameText = (TextView) view.findViewById(R.id.contactName);
            BusinessContactInfo contact = getContact(position);
            if (nameText != null && contact != null) {
                // Full-width brackets: backName "Boss" and a contact named "Li" give "Boss（Li）".
                nameText.setText(backName + "（" + contact.getName() + "）");
            }
        }
        return view;
    }
}
