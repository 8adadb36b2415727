/*
 * Shows the bank accounts for offline payment in a RecyclerView. onCreate binds the views with
 * ButterKnife, sets the title, builds an adapter over an empty bankCards list, and starts
 * loadBankCards. When the list arrives, it is appended to that same list and setupRecyclerView
 * runs again, this time only notifying the adapter, so the new rows appear.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.BankCardBean;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.MyTextView;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.tornerio.view.recycleview.SpaceItemDecoration;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.ArrayList;

public class OrderPayMent_BankCardActivity extends CommonBaseActivity {


    @BindView(R.id.imageView_back)
    ImageView imageViewBack;
    @BindView(R.id.title_right_tv)
    MyTextView titleRightTv;
    @BindView(R.id.back_name)
    MyTextView backName;
    @BindView(R.id.bankcard_recyclerview)
    SoleRecyclerView bankcardRecyclerview;
    private BaseRecyclerAdapter bankCardAdapter;
    private ArrayList<BankCardBean.TypesBean.DataBean> bankCards;

    /**
     * The back arrow closes the screen.
     */
    @OnClick({R.id.imageView_back})
    public void OnClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderayment_bankcard_layout);
        ButterKnife.bind(this);

        if (backName != null) {
            backName.setText("线下支付");
        }

        setupRecyclerView();
        loadBankCards();

    }


    /**
     * The item decoration is added only on the first call, so spacing does not build up when the
     * method runs again after loading.
     */
    private void setupRecyclerView() {

        if (bankCards == null) {
            bankCards = new ArrayList<>();
        }

        // The first call sets the list up; later calls only refresh it.
        if (bankCardAdapter == null) {
            bankcardRecyclerview.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.space)));
            bankCardAdapter = createAdapter();
            bankcardRecyclerview.setAdapter(bankCardAdapter);
        } else {
            bankCardAdapter.notifyDataSetChanged();
        }

    }

    private BaseRecyclerAdapter createAdapter() {
        // The adapter keeps a reference to bankCards, so rows appended to that list show up after
        // notifyDataSetChanged.
        return new BaseRecyclerAdapter<BankCardBean.TypesBean.DataBean>(this,
                R.layout.item_orderpay_bankcard_layout, bankCards) {
            @Override
            protected void convert(ViewHolder holder, int position, BankCardBean.TypesBean.DataBean data) {
                // Each row shows the bank image from its URL, the bank name, and the labelled
                // account bank and account number.
                holder.setImageUrl(R.id.bankcard_left_img, data.getImgUrl());
                holder.setText(R.id.bankcard_name_tv, (CharSequence) data.getBankName());
                holder.setText(R.id.bankcard_accountbank_tv, (CharSequence) ("  开户行: " + data.getBankOf()));
                holder.setText(R.id.bankcard_accountbankcode_tv, (CharSequence) ("  帐    号: " + data.getBankNo()));
            }


        };
    }

    /**
     * 获取银行卡列表
     */
    private void loadBankCards() {
        String url = ApiUrls.BANK_CARD_LIST_URL;
        HttpManager.getInstance().get(url, new ResponseCallback<BankCardBean>() {
            @Override
            public void onSuccess(BankCardBean data) {
                // Cards are appended, not replaced, so loading again would add the same cards a
                // second time.
                bankCards.addAll(data.getTypes().getData());
                setupRecyclerView();
                // Resets the recycler view's loading state once the new rows are in place.
                bankcardRecyclerview.resetLoading();
            }

            @Override
            public void onError() {
                // On failure only a timeout toast is shown, and the list stays as it was.
                Toast.makeText(OrderPayMent_BankCardActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();

            }
        });

    }


}
