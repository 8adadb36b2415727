/*
 * Builds one of two seller dialogs in code, picked by the constructor: shipping, with a courier
 * spinner and a tracking field, or a return reply, with the buyer's reason and a note field. Both
 * use createRoot for the title and addButtons for the button row, which also sets the content.
 * returnType records the mode, and null means shipping, which steers the checks onClick runs and
 * the message it builds. OK validates, then dismisses and posts one message; cancel only
 * dismisses.
 */
package com.tornerio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ui.R;
import com.tornerio.bean.LogisticsCompany;

import java.util.ArrayList;
import java.util.List;

/**
 * The seller's order steps. Shipping: choose the courier and enter the tracking number; the
 * handler gets {@link #MSG_SHIP} with "courier&amp;index&amp;number". Return request: shows the
 * buyer's reason and takes the seller's note; the handler gets {@link #MSG_AGREE_RETURN}
 * (type "1") or {@link #MSG_REFUSE_RETURN} (type "2") with the note.
 */
public class OrderProcessDialog extends Dialog implements View.OnClickListener {

    public static final int MSG_SHIP = 2105495;
    public static final int MSG_AGREE_RETURN = 2105603;
    public static final int MSG_REFUSE_RETURN = 2105602;

    private final Activity activity;
    private final Handler handler;
    private String returnType;
    private Spinner courierSpinner;
    private EditText inputEdit;
    private TextView okButton;
    /**
     * Holds the spinner's entries; its indexes match the spinner positions, which lets onClick map
     * a selection back to a name.
     */
    private List<String> couriers = new ArrayList<String>();

    /**
     * Shipping: the courier list may be null while it is still loading.
     */
    public OrderProcessDialog(Activity activity, Handler handler, List<LogisticsCompany.TypesEntity.KuaiDiCompEntity> companies) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.handler = handler;
        // A null list leaves the spinner empty, and OK then reports that no courier is chosen
        // instead of sending.
        if (companies != null) {
            for (LogisticsCompany.TypesEntity.KuaiDiCompEntity company : companies) {
                // Only getKuaiDiZh is kept from each company, so the position is the only link
                // back to the company entry.
                couriers.add(company.getKuaiDiZh());
            }
        }
        LinearLayout root = createRoot("确认发货");
        courierSpinner = new Spinner(activity);
        courierSpinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, couriers));
        root.addView(courierSpinner);
        inputEdit = new EditText(activity);
        inputEdit.setHint("请输入物流单号");
        inputEdit.setSingleLine(true);
        root.addView(inputEdit);
        addButtons(root);
    }

    /**
     * Return request: type "1" agrees, "2" refuses; buyReason is the buyer's reason.
     */
    public OrderProcessDialog(Activity activity, Handler handler, String type, String buyReason) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.handler = handler;
        // Any non-null type other than "1" is treated as refusal for the title, the hint and the
        // message code.
        this.returnType = type;
        LinearLayout root = createRoot("1".equals(type) ? "同意退货" : "不同意退货");
        TextView reasonText = new TextView(activity);
        reasonText.setText("买家退货理由：" + (buyReason == null ? "" : buyReason));
        reasonText.setTextColor(Color.parseColor("#666666"));
        root.addView(reasonText);
        inputEdit = new EditText(activity);
        inputEdit.setHint("1".equals(type) ? "请填写退货地址及说明" : "请填写不同意的理由");
        inputEdit.setMinLines(3);
        inputEdit.setGravity(Gravity.TOP);
        root.addView(inputEdit);
        addButtons(root);
    }

    private LinearLayout createRoot(String title) {
        // Called by both constructors before addButtons sets the content, because window features
        // must be requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, truncated: 32 px at density 2.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView titleText = new TextView(activity);
        titleText.setText(title);
        titleText.setTextSize(18);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setGravity(Gravity.CENTER);
        titleText.setPadding(0, 0, 0, padding);
        root.addView(titleText);
        return root;
    }

    private void addButtons(LinearLayout root) {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancelButton = new TextView(activity);
        cancelButton.setText("取消");
        cancelButton.setGravity(Gravity.CENTER);
        // Cancel only dismisses and posts nothing, so the handler never hears of it.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton = new TextView(activity);
        okButton.setText("确定");
        okButton.setGravity(Gravity.CENTER);
        okButton.setTextColor(Color.parseColor("#ff8800"));
        okButton.setOnClickListener(this);
        int height = (int) (45 * density);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, height, 1));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, height, 1));
        root.addView(buttons);
        // Content is set here, once root holds the title and the fields; the width is 300 dp,
        // which is 600 px at density 2.
        setContentView(root, new ViewGroup.LayoutParams((int) (300 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        // The input is trimmed first, so a tracking number made only of spaces counts as empty.
        String input = inputEdit.getText().toString().trim();
        android.os.Message message = handler.obtainMessage();
        // A null returnType marks the shipping dialog, since only the return constructor sets it.
        if (returnType == null) {
            int position = courierSpinner.getSelectedItemPosition();
            // Rejects an empty spinner, where the selected position is -1, and keeps the dialog
            // open.
            if (position < 0 || position >= couriers.size()) {
                Toast.makeText(activity, "请选择物流公司", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(input)) {
                Toast.makeText(activity, "请输入物流单号", Toast.LENGTH_SHORT).show();
                return;
            }
            message.what = MSG_SHIP;
            // Joins name, position and number with &; for example, courier CourierA at position 2
            // with number 123 gives CourierA&2&123.
            message.obj = couriers.get(position) + "&" + position + "&" + input;
        } else {
            message.what = "1".equals(returnType) ? MSG_AGREE_RETURN : MSG_REFUSE_RETURN;
            // The note is sent as is and may be empty, because return mode runs no check.
            message.obj = input;
        }
        // Reached only after validation passes, so rejected input leaves the dialog open for
        // correction.
        dismiss();
        handler.sendMessage(message);
    }
}
