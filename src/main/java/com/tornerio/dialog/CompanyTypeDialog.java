/*
 * Shows a fixed list of five company-type labels in a dialog, marks the chosen one with a check
 * icon, and hands the choice to a listener on confirm. The selection lives in selectedType: the
 * constructor can preset it, item taps overwrite it, and the inner adapter reads it on every row
 * bind to decide whether to show the icon. Confirm does nothing until a type is chosen. Cancel and
 * touches outside close the dialog without a callback.
 */
package com.tornerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.example.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CompanyTypeDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener{

    private Context context;
    private ListView listView;
    private CompanyTypeAdapter adapter;
    private OnCompanyTypeSelectedListener listener;

    /**
     * Stays null until it is preset or a row is tapped, and an empty constructor argument leaves
     * it null. A preset that is not among the five labels checks no row, but confirm still returns
     * it.
     */
    private String selectedType;
    private List<String> types = new ArrayList<>();

    public CompanyTypeDialog(Context context,String type) {
        super(context, R.style.custom_dialog);
        this.context = context;
        if(!TextUtils.isEmpty(type))
            this.selectedType = type;
        initView();
    }

    private void initView(){
        setContentView(R.layout.dialog_company_type);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_content);

        types.add("生产型");
        types.add("贸易型");
        types.add("服务型");
        types.add("政府");
        types.add("其他机构");

        adapter = new CompanyTypeAdapter(context,R.layout.item_company_type,types);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    public void setListener(OnCompanyTypeSelectedListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // The dialog closes before the callback runs. setListener must be called first,
                // because a null listener throws here.
                if(!TextUtils.isEmpty(selectedType)) {
                    dismiss();
                    listener.onTypeSelected(selectedType);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Index i matches types because the adapter was built from this same list. The refresh
        // rebinds the rows so the check icon moves to the new pick.
        selectedType = types.get(i);
        adapter.notifyDataSetChanged();
    }

    public interface OnCompanyTypeSelectedListener{

        void onTypeSelected(String type);
    }

    private class CompanyTypeAdapter extends CommonAdapter<String>{


        public CompanyTypeAdapter(Context context, int layoutId, List<String> mDatas) {
            super(context, layoutId, mDatas);
        }

        @Override
        protected void convert(ViewHolder2 holder, int position, String type) {

            holder.setText(R.id.tv_type_name,type);
            // The icon is hidden explicitly in the else branch because rows are reused, and a
            // recycled row may still show it.
            if(!TextUtils.isEmpty(selectedType) && selectedType.equals(type)){
                holder.setVisibility(R.id.iv_choose,View.VISIBLE);
            }else{
                holder.setVisibility(R.id.iv_choose,View.GONE);
            }
        }
    }
}
