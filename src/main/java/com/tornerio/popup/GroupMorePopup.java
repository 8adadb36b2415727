/*
 * A drop-down menu of text rows whose visible set depends on a type string and a res number,
 * forwarding each tapped row to the caller's Handler as a message code. The constructor first
 * binds every view, then applies the type rules, and only then calls hideOptions(res), so res can
 * hide a row that type has just made visible. Row taps send empty messages: textview1 sends 10,
 * textview2 through textview5 send 2 through 5, textview7 sends 7 and textview8 sends 11, and none
 * of these dismiss the popup. Only textview6 closes the popup itself and starts
 * CreateCompanyInfoActivity with a "TongShiQuan" extra.
 */
package com.tornerio.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tornerio.ui.CreateCompanyInfoActivity;
import com.tornerio.utils.Logger;
import com.example.ui.R;

public class GroupMorePopup extends PopupWindow implements View.OnClickListener {

    private LayoutInflater inflater ;
    
    private View contentView;
    
    /**
     * Used both to obtain the layout inflater and to launch the company-creation screen from the
     * textview6 row.
     */
    private Activity activity;
    
    private TextView optionOne;
    
    private TextView optionTwo;
    
    private TextView optionThree;
    
    private TextView optionFour;
    
    private TextView optionFive;
    
    private TextView createCompanyItem;
    
    private TextView inviteMemberItem;
    
    private TextView activityItem;
    
    private TextView discSettingItem,discSpaceItem;

    
    /**
     * Receives every menu choice except textview6; the caller decides what each message code means
     * and whether to dismiss.
     */
    private Handler handler;
    
    
    private TextView dividerOne,dividerTwo,dividerThree,dividerFour,dividerFive,dividerSix,dividerSeven;
    
    /**
     * type must not be null, since it is compared with equals. Example: type "qun" with res 1
     * first makes textview1 visible, then hideOptions(1) hides it and its divider again.
     */
    public GroupMorePopup(Activity activity,int res,Handler handler,String type){
        this.activity=activity;
        this.handler=handler;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView=inflater.inflate(R.layout.group_public_more_layout, null);

        bindViews();
        Logger.error("dev","AddChengYuan===="+type);
        if(type.equals("AddChengYuan")){
            dividerSeven.setVisibility(View.GONE);
            inviteMemberItem.setVisibility(View.GONE);
            // The listener is also attached in bindViews, so textview7 answers taps in every mode
            // where that row is visible.
            inviteMemberItem.setOnClickListener(this);
        }
        if(type.equals("TongShiQuan")){
            createCompanyItem.setVisibility(View.VISIBLE);
        }
        // "qun" shows textview1 and textview5, shows textview4 and textview8 with new labels, and
        // hides textview2, textview3 and textview7.
        if(type.equals("qun")){
            optionOne.setVisibility(View.VISIBLE);
            activityItem.setVisibility(View.VISIBLE);
            activityItem.setText("发布圈活动");
            optionFour.setVisibility(View.VISIBLE);
            optionFour.setText("发布圈调查");
            optionFive.setVisibility(View.VISIBLE);
            inviteMemberItem.setVisibility(View.GONE);
            optionThree.setVisibility(View.GONE);
            optionTwo.setVisibility(View.GONE);
        }else if(type.equals("11")){
            optionOne.setVisibility(View.VISIBLE);
            optionTwo.setVisibility(View.GONE);
            optionThree.setVisibility(View.GONE);
            optionFour.setVisibility(View.GONE);
            optionFive.setVisibility(View.GONE);
            createCompanyItem.setVisibility(View.GONE);
            inviteMemberItem.setVisibility(View.GONE);
            activityItem.setVisibility(View.GONE);
        }else if(type.equals("12")){
            // "12" reveals the two disc rows and hides textview2 and textview3.
            discSettingItem.setVisibility(View.VISIBLE);
            discSpaceItem.setVisibility(View.VISIBLE);
            optionThree.setVisibility(View.GONE);
            optionTwo.setVisibility(View.GONE);
        }

        // Runs after the type branches, so the rows it hides stay hidden whatever the type made
        // visible.
        hideOptions(res);
        
        this.setContentView(contentView);
        
        DisplayMetrics dm = new DisplayMetrics();  
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height wraps the rows, so every row hidden above shrinks the popup.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // With a background set, outside-touchable and focusable let a touch outside the popup
        // dismiss it.
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(dw);
    }
    
    /**
     * Must run before the constructor's type checks, which use these fields; every clickable row
     * gets this popup as its click listener here.
     */
    private void bindViews(){
        optionOne =
                (TextView) contentView.findViewById(R.id.textview1);
        
        optionTwo = (TextView) contentView.findViewById(R.id.textview2);
        
        optionThree = (TextView) contentView.findViewById(R.id.textview3);
        optionFour = (TextView) contentView.findViewById(R.id.textview4);
        optionFive = (TextView) contentView.findViewById(R.id.textview5);
        
        dividerOne = (TextView) contentView.findViewById(R.id.text_line1);
        dividerTwo = (TextView) contentView.findViewById(R.id.text_line2);
        dividerThree = (TextView) contentView.findViewById(R.id.text_line3);
        dividerFour = (TextView) contentView.findViewById(R.id.text_line4);
        dividerFive = (TextView) contentView.findViewById(R.id.text_line5);
        dividerSix = (TextView) contentView.findViewById(R.id.text_line6);
        
        createCompanyItem = (TextView) contentView.findViewById(R.id.textview6);
        
        inviteMemberItem = (TextView) contentView.findViewById(R.id.textview7);
        
        dividerSeven = (TextView) contentView.findViewById(R.id.text_line7);
        
        activityItem = (TextView) contentView.findViewById(R.id.textview8);

        discSettingItem = (TextView) contentView.findViewById(R.id.mtv_disc_setting);
        discSpaceItem = (TextView) contentView.findViewById(R.id.mtv_disc_space);

        activityItem.setOnClickListener(this);
        
        optionOne.setOnClickListener(this);
        
        optionTwo.setOnClickListener(this);
        
        optionThree.setOnClickListener(this);
        
        optionFour.setOnClickListener(this);
        
        optionFive.setOnClickListener(this);
        
        createCompanyItem.setOnClickListener(this);

        inviteMemberItem.setOnClickListener(this);

        discSettingItem.setOnClickListener(this);
        discSpaceItem.setOnClickListener(this);
    }
    
    
    /**
     * res picks which rows to hide along with their dividers: 1 hides textview1; 2 hides textview2
     * to textview5 and dividers two to four; 3 and 4 hide their own row and divider; 5 hides
     * textview5 alone. Any other value hides nothing.
     */
    private void hideOptions(int res){
        switch (res) {
        case 1:
            optionOne.setVisibility(View.GONE);
            dividerOne.setVisibility(View.GONE);
           
            break;
        case 2:
            optionTwo.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);
            
            optionThree.setVisibility(View.GONE);
            dividerThree.setVisibility(View.GONE);
            
            optionFour.setVisibility(View.GONE);
            dividerFour.setVisibility(View.GONE);
            
            optionFive.setVisibility(View.GONE);
            
            break;

        case 3:
            optionThree.setVisibility(View.GONE);
            dividerThree.setVisibility(View.GONE);
            
            break;
            
        case 4:
            optionFour.setVisibility(View.GONE);
            dividerFour.setVisibility(View.GONE);
            
            break;
        case 5:
            optionFive.setVisibility(View.GONE);
            
            break;

        default:
            break;
        }
    }



    @Override
    public void onClick(View v) {
        // Rows are told apart by view id; an id with no case here is ignored.
        switch (v.getId()) {
        case R.id.textview1:
            handler.sendEmptyMessage(10);
            break;
            
        case R.id.textview2:
            handler.sendEmptyMessage(2);
            break;

        case R.id.textview3:
            handler.sendEmptyMessage(3);
            break;
        
        case R.id.textview4:
            handler.sendEmptyMessage(4);
            break;
        case R.id.textview5:
            handler.sendEmptyMessage(5);
            break;
        
        case R.id.textview6:
            // 创建同事圈
            this.dismiss();
            Intent intent =  new Intent(activity,CreateCompanyInfoActivity.class);
            intent.putExtra("TongShiQuan", "tongshiquan");
            activity.startActivity(intent);
            break;
        case R.id.textview7:
            handler.sendEmptyMessage(7);
            break;
        case R.id.textview8:
            // 发布活动
            handler.sendEmptyMessage(11);
            break;
        }
    }

    
}
