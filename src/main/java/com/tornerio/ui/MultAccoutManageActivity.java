/*
 * Lists the accounts saved in the local user database and lets the user switch between them,
 * delete them, add one or leave. onResume reloads the list into un, which the adapter renders. An
 * edit toggle switches the rows between delete controls and a check mark on the account whose
 * currentLogin is "1". Deleting takes two taps: a row's delete icon sets deletePosition and its
 * delete label opens a confirm dialog. Switching logs in with the stored credentials through
 * LoginManager and rewrites currentLogin on every row, and signing out the current account ends
 * this screen with result code 101.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.AppConfigStore;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.LoginManager;
import com.tornerio.view.RoundImageView;
import com.tornerio.view.UserCustomerListView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.UserDBManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MultAccoutManageActivity extends CommonBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private UserCustomerListView accountListView;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences preferences;
    /**
     * Holds the rows shown; the adapter wraps this exact list, so it is refilled in place with
     * clear and addAll rather than replaced.
     */
    private List<User> un = new ArrayList<>();
    private CommonAdapter<User> unAdapter;
    /**
     * -1 means no row is marked; it is reset when edit mode toggles and after every confirm, so a
     * mark never carries into a later edit session.
     */
    private int deletePosition=-1;//待删除条目索引
    private Button enterbtn;
    private boolean isEdit;
    private CustomDialog authenticationDialog;
    /**
     * Row of the account being switched to, kept for the login callback and the authentication
     * dialog, which both run after onItemClick has returned.
     */
    private int position;

    /**
     * Opens the settings preferences and keeps one editor; logoutCurrentAccount writes through it
     * and commits all its edits together.
     */
    private void initAdapter(){
        preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();

        unAdapter=new CommonAdapter<User>(this,R.layout.item_mult_account,un) {
            @Override
            protected void convert(ViewHolder2 holder, int position, User item) {
                // In edit mode every row shows a delete icon, and only the row at deletePosition
                // also shows its delete label, so the icon must be tapped before the label can be.
                if (isEdit)
                {
                    holder.setVisibility(R.id.iv_delete,View.VISIBLE);
                    holder.setVisibility(R.id.iv_choose,View.GONE);
                    // The icon carries its row position, which onClick reads back with getTag to
                    // set deletePosition.
                    holder.setTagClickListener(R.id.iv_delete,MultAccoutManageActivity.this,position);
                    ImageView iv_delete=(ImageView)holder.findView(R.id.iv_delete);
                    if (position==deletePosition)
                    {
                        holder.setVisibility(R.id.tv_delete,View.VISIBLE);
                        iv_delete.setSelected(true);
                    }
                    else{
                        holder.setVisibility(R.id.tv_delete,View.GONE);
                        iv_delete.setSelected(false);
                    }
                    TextView tv_delete=(TextView)holder.findView(R.id.tv_delete);
                    // The label also carries its position, but the delete flow uses
                    // deletePosition; the two match because only that row's label is visible.
                    tv_delete.setTag(position);
                    tv_delete.setOnClickListener(MultAccoutManageActivity.this);
                }else{
                    holder.setVisibility(R.id.tv_delete,View.GONE);
                    holder.setVisibility(R.id.iv_delete,View.GONE);
                    // Outside edit mode the check mark shows only on rows whose currentLogin is
                    // "1".
                    if ("1".equals(item.currentLogin)) {
                        holder.setVisibility(R.id.iv_choose,View.VISIBLE);
                    }else {
                        holder.setVisibility(R.id.iv_choose,View.GONE);
                    }
                }
                holder.setText(R.id.tv_user_name,item.name);
                holder.setText(R.id.tv_user_phone,item.account);
                RoundImageView roundImageView= (RoundImageView) holder.getConvertView().findViewById(R.id.iv_heading);
                roundImageView.setUserHeadImageUrl(item.icon);
            }
        };

        accountListView.setAdapter(unAdapter);
        accountListView.setOnItemClickListener(this);
    }
    private void initViews(){
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_mid_tv)).setText("账号管理");
        accountListView=(UserCustomerListView)findViewById(R.id.lv_account);
        findViewById(R.id.ll_add_account).setOnClickListener(this);
        findViewById(R.id.rl_relate_account).setOnClickListener(this);
        findViewById(R.id.rl_exit_account).setOnClickListener(this);
        enterbtn=(Button)findViewById(R.id.enterbt);
        enterbtn.setText("编辑");
        enterbtn.setVisibility(View.VISIBLE);
        enterbtn.setOnClickListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mult_accout_manage);
        initViews();
        initAdapter();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A null or empty result leaves the shown rows unchanged; otherwise they are replaced in
        // full, so an account added on another screen appears on return.
        List<User> users = UserDBManager.getManager().getUserList();
        if (users!=null&&users.size()>0){
            un.clear();
            un.addAll(users);
            unAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ExitActivity is started with request code 101; when it answers 101, the same code is
        // passed up and this screen closes.
        if(requestCode==101&&resultCode==101){
            setResult(101);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.enterbt:{
                // Each toggle clears the pending delete mark and redraws every row for the new
                // mode.
                isEdit=!isEdit;
                deletePosition=-1;
                if (isEdit)
                {
                    enterbtn.setText("完成");
                }
                else {
                    enterbtn.setText("编辑");
                }
                unAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.iv_delete:{
                deletePosition=(int)v.getTag();
                unAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.tv_delete:{
                showDeleteDialog();
            }
            break;
            case R.id.ll_add_account:{
                // Adding is ignored while editing; LoginNewActivity gets flags marking this as an
                // added account that should not go on to the main screen.
                if(!isEdit) {
                    Intent intent = new Intent(this, LoginNewActivity.class);
                    intent.putExtra("isAddAccount", true);
                    intent.putExtra("NotGoMain",true);
                    AppUtils.startActivityIfAllowed(this, intent);
                }
            }
            break;
            case R.id.rl_exit_account:{
                Intent intent = new Intent(this, ExitActivity.class);
                startActivityForResult(intent, 101);
            }
            break;

        }
    }
    private void showDeleteDialog(){
        final CustomDialog dialog=new CustomDialog(this);
        dialog.setContent("删除该账户?");
        dialog.setButtonTexts("取消","确定");
        dialog.setListener(new CustomDialog.OnDialogButtonListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
                // The loop picks the entry at deletePosition; when that is -1 or past the end,
                // nothing is found and only the redraw below happens.
                User beanToDealWith=null;
                for (int i=0;i<un.size();i++)
                {
                    if (i==deletePosition){
                        beanToDealWith=un.get(i);
                    }
                }
                deletePosition=-1;
                if (beanToDealWith!=null){
                    // Deleting the signed-in account signs it out and closes with result 101
                    // without removing its database row; any other account is removed from the
                    // database and from un.
                    if ("1".equals(beanToDealWith.currentLogin)){
                        //清除当前登录账户
                        logoutCurrentAccount();
                        setResult(101);
                        finish();
                    }else{

                        //从数据库删除此条目
                        UserDBManager.getManager().delete(beanToDealWith);
                        un.remove(beanToDealWith);
                    }
                }

                unAdapter.notifyDataSetChanged();

            }
        });
        dialog.show();
    }
    //退出，清除当前登录的账户
    private void logoutCurrentAccount() {
        // Edits made here reach storage only at the commit at the end.
        prefsEditor.putString("guanbi", "0");
        // Errors while stopping push are caught and printed so the remaining logout steps still
        // run.
        try {
            LoginManager.cancelJPush();
            cn.jpush.android.api.JPushInterface.stopPush(this);
            AppConfigStore.getInstance().putBoolean("isPush", false);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        LoginManager.logout(this, true);
        MobclickAgent.onProfileSignOff();
        // 清除第三方登录缓存
         String thirdPartyName = preferences.getString("thirdPartyName", "");
        // Only when the last login used a third-party platform with a stored name is that
        // platform's cached account removed and both flags cleared.
        if (preferences.getBoolean("isLoginThirdParty", false) && thirdPartyName != null && !thirdPartyName.isEmpty()) {
            Platform plat = ShareSDK.getPlatform(this, thirdPartyName);
            plat.removeAccount();
            prefsEditor.putBoolean("isLoginThirdParty", false);
            prefsEditor.putString("thirdPartyName", "");

        }
        prefsEditor.commit();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps do nothing in edit mode or on the account already signed in.
        if (!isEdit)//1、不是编辑状态,才能切换账号
        {
            if ("1".equals(un.get(position).currentLogin)){
                return;
            }else{
                this.position=position;
                showProgressDialog("切换中...");
                LoginManager loginManager = new LoginManager(this, 1, true);
                loginManager.setCallback(new LoginManager.LoginCallback() {
                    @Override
                    public void updateProgress(boolean isLoginSuccess) {
                        // On success the chosen row becomes the only one with currentLogin "1",
                        // and every row is written back to the database.
                        if (isLoginSuccess) {// 登录成功
                            for (int i=0;i<un.size();i++){//数据库中处理
                                User bean=un.get(i);
                                if (i==MultAccoutManageActivity.this.position) {
                                    bean.currentLogin="1";
                                }else{
                                    bean.currentLogin="0";
                                }
                                UserDBManager.getManager().update(bean);
                            }
                            unAdapter.notifyDataSetChanged();
                        } else {// 登录失败
                            // On failure the current account is signed out and the user is asked
                            // to sign in again.
                            showAuthenticationDialog();
                        }
                    }

                    @Override
                    public void dismissProgress() {
                        MultAccoutManageActivity.this.dismissProgress();
                    }
                });
                // Push is flagged off before the login starts.
                AppConfigStore.getInstance().putBoolean("isPush", false);
                loginManager.login(un.get(position).account, un.get(position).password);
            }
        }
    }
    //鉴权失败
    private void showAuthenticationDialog() {
        // Signs out first, then shows a dialog whose right button opens LoginNewActivity prefilled
        // with the failed account's phone number.
        logoutCurrentAccount();
        authenticationDialog = new CustomDialog(this,true);
        authenticationDialog.setContent("身份验证失败，请重新登录");
        authenticationDialog.setListener(new CustomDialog.OnDialogButtonListener() {

            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // Dismissing here also fires the dismiss listener below, so this screen finishes
                // with result 101 as well as opening the login screen.
                authenticationDialog.dismiss();
                Intent intent = new Intent(MultAccoutManageActivity.this, LoginNewActivity.class);
                intent.putExtra("mobilePhone", un.get(position).account);//手机号
                intent.putExtra("isAddAccount",true);
                intent.putExtra("NotGoMain",true);
                startActivity(intent);
            }
        });
        //对话框消失时返回结果并关闭页面
        authenticationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(101);
                finish();
            }
        });
        authenticationDialog.show();
    }
    //关闭切换账户动画
    private void dismissProgress(){
        // The progress dialog is hidden only while the activity is not finishing.
        if (!isFinishing()) {
            hideProgressDialog();
        }
    }
}
