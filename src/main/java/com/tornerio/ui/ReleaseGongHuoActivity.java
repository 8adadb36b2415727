/*
 * Hosts the supply-release screen under a fixed title. It reads the "strType" extra and picks one
 * of four supply commodity fragments from that code. It places the chosen fragment in the fragment
 * container, and the title bar's back icon closes the screen.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tornerio.ui.fragment.BulkHGSupplyCommodityFragment;
import com.tornerio.ui.fragment.BulkMTSupplyCommodityFragment;
import com.tornerio.ui.fragment.BulkSLSupplyCommodityFragment;
import com.tornerio.ui.fragment.BulkZGSupplyCommodityFragment;
import com.tornerio.ui.fragment.SearchBaseFragment;
import com.tornerio.utils.AppUtils;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

/**
 * 发布供货信息
 */
public class ReleaseGongHuoActivity extends CommonBaseActivity implements View.OnClickListener {

	private TextView titleTv;

	private SearchBaseFragment fragment;

	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_caigou);
		initView();
		initListener();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// The type string comes from the launching intent and the chain below calls equals on it;
		// each code compared maps to exactly one fragment class.
		type = getIntent().getStringExtra("strType");
		titleTv = (TextView) findViewById(R.id.title_mid_tv);
		titleTv.setText("发布供货");
		// 根据传入的类型选择对应的供货页面
		if (type.equals("666")) {
			fragment = new BulkMTSupplyCommodityFragment();
		} else if (type.equals("888")) {
			fragment = new BulkSLSupplyCommodityFragment();
		}else if (type.equals("777")){
			fragment = new BulkZGSupplyCommodityFragment();
		}else if (type.equals("999")){
			fragment = new BulkHGSupplyCommodityFragment();
		}
		// The container is filled only after the code has been matched, with the fragment the
		// chain above assigned.
		AppUtils.replaceFragment(R.id.fragment_container, this, fragment);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		findViewById(R.id.title_left_iv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_iv://返回
				finish();
				break;
		}
	}
}
