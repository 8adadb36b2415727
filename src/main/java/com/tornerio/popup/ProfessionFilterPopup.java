/*
 * Lets the user pick a company type and a profession from two grids of fixed names, or type a
 * profession by hand, then reports both to the hosting search screen when the popup closes. The
 * constructor seeds the current choices. initView fills the grids and wires the confirm button,
 * the profession cells and the text box. selectedCompanyType and selectedProfession are the shared
 * state: grid taps and the text watcher update them and redraw the grids. dismiss decides what is
 * reported, and only a close through the confirm button keeps the choices.
 */
package com.tornerio.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.ui.SearchAllTypeContantsActivity;
import com.example.ui.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 企业类型与职位筛选弹窗
 */
public class ProfessionFilterPopup extends PopupWindow implements OnClickListener {

	private GridView companyGrid;
	private GridView professionGrid;
	private TextView confirmButton;
	private EditText searchEditText;
	/**
	 * Kept as a field because the text watcher and onClick both redraw it.
	 */
	private ProfessionGridAdapter professionAdapter;

	private ArrayList<String> professionTypes = new ArrayList<>(); // 职位
	private ArrayList<String> companyTypes = new ArrayList<>(); // 企业类型
	/**
	 * Both start as "不限" and are matched by exact string against grid cells to choose the orange
	 * style.
	 */
	private String selectedCompanyType = "不限";
	private String selectedProfession = "不限";

	private SearchAllTypeContantsActivity activity;
	/**
	 * Set only by the confirm button; dismiss reads it and then clears it.
	 */
	private boolean confirmed;// flag to check if click confirm

	private String[] companyTypeNames = { "不限", "生产型", "贸易型", "服务型", "政府", "其他机构" };
	private String[] professionNames = { "不限", "厂长", "客户经理", "销售员", "业务", "职员", "工程师", "经理", "区域经理", "销售代表", "主管", "总监", "客服",
			"销售经理", "销售主管", "销售总监", "业务主管", "总经理", "销售", "主任", "业务经理" };

	public ProfessionFilterPopup(Activity context) {
		super(context);
	}

	/**
	 * context must be a SearchAllTypeContantsActivity or the cast throws. An empty type or prof
	 * keeps the "不限" default.
	 */
	public ProfessionFilterPopup(Activity context, String type, String prof) {
		this(context);
		this.activity = (SearchAllTypeContantsActivity) context;
		if (!TextUtils.isEmpty(type)) {
			selectedCompanyType = type;
		}
		if (!TextUtils.isEmpty(prof)) {
			selectedProfession = prof;
		}
		initView();
	}

	private void initView() {
		View layout = View.inflate(activity, R.layout.type_contact_popup, null);
		setContentView(layout);

		companyGrid = (GridView) layout.findViewById(R.id.gv_company_type);
		professionGrid = (GridView) layout.findViewById(R.id.gv_profession_type);
		confirmButton = (TextView) layout.findViewById(R.id.tv_confirm);
		searchEditText = (EditText) layout.findViewById(R.id.et_profession);
		// Confirm clicks go to onClick below, which marks the close as confirmed.
		confirmButton.setOnClickListener(this);

		// init company adapter
		companyTypes.addAll(Arrays.asList(companyTypeNames));
		companyGrid.setAdapter(new CommonAdapter<String>(activity, R.layout.item_type_profession, companyTypes) {
			@Override
			protected void convert(ViewHolder2 helper, final int position, final String item) {
				if (item.equals(selectedCompanyType)) {
					helper.setTextWithColorAndBackground(R.id.tv_item_filter, item, activity.getResources().getColor(R.color.main_tab_bottom_color_focus), R.drawable.corners_btn_orange);
				} else {
					helper.setTextWithColorAndBackground(R.id.tv_item_filter, item, activity.getResources().getColor(R.color.text_content_bg), R.drawable.corners_bg);
				}
				helper.setOnClickListener(R.id.tv_item_filter, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A company tap only moves the highlight; the popup stays open.
						selectedCompanyType = item;
						notifyDataSetChanged();
					}
				});
			}
		});

		// init profession adapter
		professionTypes.addAll(Arrays.asList(professionNames));
		// A starting profession that is not one of the fixed names is shown in the text box
		// instead. This runs before the watcher is attached, so it does not trigger the watcher,
		// and selectedProfession already holds the same text.
		if (!TextUtils.isEmpty(selectedProfession) && !professionTypes.contains(selectedProfession)) {
			searchEditText.setText(selectedProfession);
		}
		professionAdapter = new ProfessionGridAdapter(activity, R.layout.item_type_profession, professionTypes);
		professionGrid.setAdapter(professionAdapter);

		// 窗口的宽度
		this.setWidth(LayoutParams.MATCH_PARENT);

		// 窗口的高度
		this.setHeight(LayoutParams.MATCH_PARENT);

		setOutsideTouchable(true);
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 手动输入的结果也要能显示选择状态
		searchEditText.addTextChangedListener(new TextWatcher() {
			// Holds the box text from just before each edit, so afterTextChanged can skip events
			// that leave the text unchanged.
			String lastText = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				lastText = searchEditText.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (lastText == null || lastText.equals(searchEditText.getText().toString())) {
					return;
				} else {
					// Clearing the box falls back to "不限". Any other text becomes the profession,
					// and the grid then highlights a cell only if the text equals one of its names
					// exactly.
					if (TextUtils.isEmpty(searchEditText.getText().toString())) {
						selectedProfession = "不限";
						professionAdapter.notifyDataSetChanged();
					} else {
						selectedProfession = searchEditText.getText().toString();
						professionAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public void dismiss() {
		// Typed text overrides a grid choice and is trimmed here. For example, " 主管 " stays
		// untrimmed in the watcher, so no cell matches it, but it is reported as "主管".
		if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
			selectedProfession = searchEditText.getText().toString().trim();
		}
		// Any close other than the confirm button, such as touching outside, still calls
		// applyFilter, but with two empty strings.
		if (!confirmed) {
			selectedCompanyType = "";
			selectedProfession = "";
		}
		// Reset so a later close of the same popup counts as unconfirmed unless confirm is pressed
		// again.
		confirmed = false;// reset
		activity.applyFilter(selectedCompanyType, selectedProfession);
		super.dismiss();
	}

	// 为弹出窗口实现监听类
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			confirmed = true;
			dismiss();
			break;
		case R.id.tv_item_filter:// profession click
			// The position comes from the view tag set in ProfessionGridAdapter.convert and
			// indexes professionTypes, the list that adapter shows.
			int pos = (int) v.getTag();
			// Clearing the box fires the watcher, which sets "不限", so the box is cleared before
			// the tapped profession is chosen.
			searchEditText.setText("");
			selectedProfession = professionTypes.get(pos);
			professionAdapter.notifyDataSetChanged();
			break;
		}
	}

	// 职位选择布局数据填充器
	class ProfessionGridAdapter extends CommonAdapter<String> {

		public ProfessionGridAdapter(Context context, int layoutId, ArrayList<String> datas) {
			super(context, layoutId, datas);
		}

		@Override
		protected void convert(ViewHolder2 helper, int position, String item) {
			if (item.equals(selectedProfession)) {
				helper.setTextWithColorAndBackground(R.id.tv_item_filter, item, activity.getResources().getColor(R.color.main_tab_bottom_color_focus), R.drawable.corners_btn_orange);
			} else {
				helper.setTextWithColorAndBackground(R.id.tv_item_filter, item, activity.getResources().getColor(R.color.text_content_bg), R.drawable.corners_bg);
			}
			// Clicks on profession cells are routed to the popup's onClick with the position
			// attached, instead of being handled here.
			helper.setOnClickListenerWithTag(R.id.tv_item_filter, ProfessionFilterPopup.this, position);
		}
	}

}
