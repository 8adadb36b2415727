package com.tornerio.adapter;

import android.content.Context;
import android.os.Handler;

import com.tornerio.bean.BusinessContactInfo;

import java.util.ArrayList;

/**
 * The contacts found by a search, each with its add-friend or invite button (the address book
 * rows of {@link BusinessContactAdapter2}).
 */
public class BusinessContactAdapter extends BusinessContactAdapter2 {

    public BusinessContactAdapter(Context context, ArrayList<BusinessContactInfo> contacts, Handler handler) {
        super(context, contacts, handler);
    }
}
