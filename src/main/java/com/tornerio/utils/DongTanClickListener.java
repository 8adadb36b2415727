/*
 * Handles a click on a comment item or an inquiry item by asking the server about the relation
 * between the signed-in user and the item's author. actionType picks which event supplies the
 * author: 1 uses the comment event and 2 uses the inquiry event. Any other value does nothing.
 * DataLoader delivers the reply to callbackHandler.
 */
package com.tornerio.utils;

import android.os.Handler;
import android.view.View;

import com.tornerio.bean.DongTanEventUtil;
import com.tornerio.bean.DongTanEventUtil_PingLun;
import com.tornerio.bean.DongTanEventUtil_ShangQing_Xunjia;
import com.tornerio.service.DataLoader;

public class DongTanClickListener implements View.OnClickListener {
    public static DongTanEventUtil eventUtil;
    private String selectedCustomerId;
    private DongTanEventUtil_PingLun commentEvent;
    private DongTanEventUtil_ShangQing_Xunjia inquiryEvent;
    private int actionType;
    private DataLoader requestService;
    private Handler callbackHandler;
    private String lastCustomerId;

    @Override
    public void onClick(View view) {
        switch (actionType) {
            case 1:
                // Runs only when lastCustomerId is set and differs from the author's id, so a null
                // lastCustomerId skips the request. selectedCustomerId records whose relation was
                // asked for.
                if (lastCustomerId != null && !lastCustomerId.equals(commentEvent.getUserCustomerId())) {
                    requestService.fetchStatusCheck(ApiConstants.USER_RELATION_URL + "UserCustomerId1=" + UserSession.getInstance().userCustomerId + "&UserCustomerId2=" + commentEvent.getUserCustomerId(), callbackHandler);
                    selectedCustomerId = commentEvent.getUserCustomerId();
                }
                break;
            case 2:
                if (lastCustomerId != null && !lastCustomerId.equals(inquiryEvent.getUserCustomerId())) {
                    requestService.fetchStatusCheck(ApiConstants.USER_RELATION_URL + "UserCustomerId1=" + UserSession.getInstance().userCustomerId + "&UserCustomerId2=" + inquiryEvent.getUserCustomerId(), callbackHandler);
                    selectedCustomerId = inquiryEvent.getUserCustomerId();
                }
                break;
        }

    }
}
