/*
 * Shows a full-screen, transparent popup that lists the company types returned by
 * AppUtils.readAssetLines for the asset comtype.json. Each row is highlighted by exact string
 * match against the current type. Tapping a row moves the highlight to it and reports the row to
 * the caller's ItemClickListener, while the popup stays open.
 */
package com.tornerio.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.listener.ItemClickListener;
import com.tornerio.utils.AppUtils;
import com.example.ui.R;

import java.util.ArrayList;

/**
 * 公司类型选择弹窗
 */
public class CompanyTypePopup extends PopupWindow implements OnClickListener {

	private Context context;
	private ListView listView;
	private ArrayList<String> types = new ArrayList<>();
	private ItemClickListener listener;
	/**
	 * Stays empty when the constructor gets null or an empty string, so then only an exactly empty
	 * row could match it.
	 */
	private String selectedType = "";

	public CompanyTypePopup(Context context, String type, ItemClickListener listener) {
		super(context);
		this.context = context;
		if (!TextUtils.isEmpty(type)) {
			this.selectedType = type;
		}
		this.listener = listener;
		// initView reads selectedType and listener, so both are assigned before it runs.
		initView();
	}

	private void initView() {
		View layout = View.inflate(context, R.layout.type_company_popup, null);
		setContentView(layout);
		listView = (ListView) layout.findViewById(R.id.type_listview);

		// The field is replaced by the asset contents, and the adapter below is built on this same
		// list.
		types = AppUtils.readAssetLines(context, "comtype.json");
		listView.setAdapter(new CommonAdapter<String>(context, R.layout.logistics_item, types) {
			@Override
			protected void convert(ViewHolder2 helper, final int pos, final String item) {
				// Runs on every bind: the row equal to selectedType gets white text on the focus
				// color, and every other row gets the content color on white.
				if (item.equals(selectedType)) {
					helper.setTextWithColor(R.id.logistics_txt, item, CompanyTypePopup.this.context.getResources().getColor(R.color.white));
					helper.setBackgroundColorRes(R.id.logistics_layout, R.color.main_tab_bottom_color_focus);
				} else {
					helper.setTextWithColor(R.id.logistics_txt, item, CompanyTypePopup.this.context.getResources().getColor(R.color.text_content_bg));
					helper.setBackgroundColorRes(R.id.logistics_layout, R.color.white);
				}
				helper.setOnClickListener(R.id.logistics_layout, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// selectedType is updated before notifyDataSetChanged so the redraw moves
						// the highlight to this row. listener is called without a null check, so
						// the constructor needs a non-null one.
						selectedType = item;
						notifyDataSetChanged();
						listener.onItemClick(v, pos, item, 0);
					}
				});

			}
		});

		// 窗口的宽度
		this.setWidth(LayoutParams.MATCH_PARENT);

		// 窗口的高度
		this.setHeight(LayoutParams.MATCH_PARENT);

		// The popup is focusable and outside-touchable with a background drawable set, so a tap
		// outside the window closes it.
		setOutsideTouchable(true);
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	// 为弹出窗口实现监听类
	@Override
	public void onClick(View v) {
	}

}
