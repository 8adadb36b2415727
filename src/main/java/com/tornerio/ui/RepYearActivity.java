/*
 * Shows one year's annual report for a company passed in the "companyItem" extra, choosing the
 * year by the "position" extra. fillItems flattens the report into CompanyDetailItem rows:
 * headings of type 1, label-value rows of type 2 and shareholder rows of type 3. The list goes to
 * CompanyDetailAdapter on a vertical RecyclerView, and the report year also sets the screen title.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tornerio.adapter.CompanyDetailAdapter;
import com.tornerio.bean.CommonCompanyItem;
import com.tornerio.bean.CompanyDetailItem;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 年报
 */
public class RepYearActivity extends CommonBaseActivity {
	private CommonCompanyItem companyItem = new CommonCompanyItem();
	private int position;

	private RecyclerView recyclerView;
	private CompanyDetailAdapter adapter;
	private ArrayList<CompanyDetailItem> items;

	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rep_year);
		companyItem = (CommonCompanyItem) getIntent().getSerializableExtra("companyItem");
		// Defaults to 0, so without the extra the first entry of the annual report list is shown;
		// fillItems uses it directly as the list index.
		position = getIntent().getIntExtra("position", 0);

		initViews();
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// titleView must be found before fillItems runs, because fillItems sets the title from the
		// report year.
		titleView = (TextView) findViewById(R.id.title_mid_tv);
		recyclerView = (RecyclerView) findViewById(R.id.rv_content);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		items = new ArrayList<>();
		// The list is filled before the adapter is created, so the adapter starts with every row
		// and nothing here notifies it of later changes.
		fillItems();
		adapter = new CompanyDetailAdapter(items);
		recyclerView.setAdapter(adapter);
	}

	/** 增加信息条目 */
	private void addItem(int type, String key, String value) {
		// Type 1 drops the value and type 2 skips null or empty values, so a report with no phone
		// number simply has no phone row; any other type adds nothing.
		if (type == 1) { //类型为1，添加标题
			items.add(new CompanyDetailItem(type, key, ""));
		} else if (type == 2) { //类型为2，添加内容
			if (TextUtils.isEmpty(value)) {
				return;
			}
			items.add(new CompanyDetailItem(type, key, value));
		}
	}

	/** 填充年报信息条目 */
	private void fillItems() {
		// Any missing level returns before the title is set, leaving the list empty and the title
		// unchanged.
		if (companyItem == null
				|| companyItem.getTypes() == null
				|| companyItem.getTypes().getAnnuRepYearList()==null) {
			return;
		}
		CommonCompanyItem.TypesEntity.AnnuRepYearListEntity entity = companyItem.getTypes().getAnnuRepYearList().get(position);
		if (entity == null) {
			return;
		}
		CommonCompanyItem.TypesEntity.AnnuRepYearListEntity.DtailsEntity details = entity.getDtails();

		if (details == null) {
			return;
		} else {
			titleView.setText(entity.getReportYear() + "年企业年度报告");

			// Each numbered heading is added even when its section has no data, so all eight
			// headings appear once details exist.
			addItem(1, "一、企业基本信息", "");
			if (details.getBaseInfo() != null) { //企业基本信息
				CommonCompanyItem.TypesEntity.AnnuRepYearListEntity.DtailsEntity.BaseInfoEntity baseInfo = details.getBaseInfo();
				addItem(2, "企业联系电话", baseInfo.getPhoneNumber());
				addItem(2, "企业电子邮箱", baseInfo.getEmail());
				addItem(2, "邮政编码", baseInfo.getPostcode());
				addItem(2, "企业通讯地址", baseInfo.getPostalAddress());
				addItem(2, "企业经营状态", baseInfo.getManageState());
				addItem(2, "从业人数", baseInfo.getEmployeeNum());
			}
			addItem(1, "二、网站或网店信息", "");
			if (details.getWebInfoList() != null) { //企业网站或网店信息
				List<CommonCompanyItem.TypesEntity.AnnuRepYearListEntity.DtailsEntity.WebInfoListEntity> webInfoList = details.getWebInfoList();
				for (int i = 0; i < webInfoList.size(); i++) {
					addItem(2, "类型", webInfoList.get(i).getWebType());
					addItem(2, "网址", webInfoList.get(i).getWebsite());
				}
			}
			addItem(1, "三、发起人及出资人信息", "");
			if (details.getShareholderList() != null) { //发起人及出资人信息
				List<CommonCompanyItem.TypesEntity.AnnuRepYearListEntity.DtailsEntity.ShareholderListEntity> shareholderList = details.getShareholderList();
				for (int i = 0; i < shareholderList.size(); i++) {
					CompanyDetailItem item = new CompanyDetailItem();
					item.type = 3;

					// Rows are numbered from 1, so the shareholder at index 0 shows as number 1.
					item.number = 1 + i;
					item.investorName = shareholderList.get(i).getInvestorName();
					item.paidAmount = shareholderList.get(i).getPaidAmount();
					item.paidTime = shareholderList.get(i).getPaidTime();
					item.paidType = shareholderList.get(i).getPaidType();
					item.subscribeAmount = shareholderList.get(i).getSubscribeAmount();
					item.subscribeTime = shareholderList.get(i).getSubscribeTime();
					item.subscribeType = shareholderList.get(i).getSubscribeType();
					items.add(item);
				}
			}
			addItem(1, "四、对外投资信息", "");
			if (details.getOutboundInvestmentList() != null) { //对外投资信息
				List<CommonCompanyItem.TypesEntity.AnnuRepYearListEntity.DtailsEntity.OutboundInvestmentListEntity> outboundInvestmentList = details.getOutboundInvestmentList();
				for (int i = 0; i < outboundInvestmentList.size(); i++) {
					// The registration number is the label and the company name the value, so an
					// investment with an empty company name is left out.
					addItem(2, outboundInvestmentList.get(i).getRegNum(), outboundInvestmentList.get(i).getOutcompanyName());
				}
			}
			addItem(1, "五、企业资产状况信息", "");
			// Asset figures come from the same base info object as section one, so both sections
			// are empty together when it is missing.
			if (details.getBaseInfo() != null) { //企业资产状况信息
				CommonCompanyItem.TypesEntity.AnnuRepYearListEntity.DtailsEntity.BaseInfoEntity baseInfo = details.getBaseInfo();
				addItem(2, "资产总额", baseInfo.getTotalAssets());
				addItem(2, "所有权收益合计", baseInfo.getTotalEquity());
				addItem(2, "营业总收入", baseInfo.getTotalSales());
				addItem(2, "利润总额", baseInfo.getTotalProfit());
				addItem(2, "营业总收入中主营业务收入", baseInfo.getPrimeBusProfit());
				addItem(2, "净利润", baseInfo.getRetainedProfit());
				addItem(2, "纳税总额", baseInfo.getTotalTax());
				addItem(2, "负债总额", baseInfo.getTotalLiability());
			}
			// These last three sections have headings only; no rows are added under them.
			addItem(1, "六、对外提供保证担保信息", "");
			addItem(1, "七、股权变更信息", "");
			addItem(1, "八、修改记录", "");
		}
	}
}
