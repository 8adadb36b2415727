/*
 * Hosts three MyPurchaseListFragment pages, created with purchase types 1, 2 and 3, in a
 * ViewPager. A radio group and a cursor indicator mirror the pager's position. Checking a radio
 * moves the pager, and a page change checks the radio at the same child index and moves the
 * cursor. For this to work, the radio group's children must stay in page order. The starting page
 * comes from the "currentItem" extra.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tornerio.adapter.PageViewFragmentAdapter;
import com.tornerio.ui.fragment.MyPurchaseListFragment;
import com.tornerio.view.AutoScrollImageView.indicator.CursorIndicator;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.ArrayList;

public class MyPurchaseListActivity extends CommonBaseActivity implements RadioGroup.OnCheckedChangeListener {

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private CursorIndicator cursorIndicator; // 游标
    private ArrayList<Fragment> fragments;
    private MyPurchaseListFragment firstFragment,  secondFragment,  thirdFragment;
    private RadioButton firstRadio,secondRadio, thirdRadio;
    /**
     * The page shown on start, read from the "currentItem" extra with 0 as the default.
     */
    private int currentItem;



    private void initViews() {
        currentItem =getIntent().getIntExtra("currentItem",0);

        TextView titleMidTv = (TextView) findViewById(R.id.title_mid_tv);
        titleMidTv.setText("我的");

        findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.recharge_viewpager);
        radioGroup = (RadioGroup) findViewById(R.id.recharge_radiogroup);
        radioGroup.setOnCheckedChangeListener(this);

        cursorIndicator = (CursorIndicator) findViewById(R.id.recharge_ci_cursor);

        firstRadio = (RadioButton) findViewById(R.id.purchase_mypurchase);
        secondRadio = (RadioButton) findViewById(R.id.purchase_mypurchase);

        thirdRadio = (RadioButton) findViewById(R.id.purchase_mypurchase);

        fragments = new ArrayList<Fragment>();
        firstFragment = new MyPurchaseListFragment();
        secondFragment = new MyPurchaseListFragment();
        firstFragment.setPurchaseType(1);
        secondFragment.setPurchaseType(2);
        thirdFragment = new MyPurchaseListFragment();


        thirdFragment.setPurchaseType(3);

        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
        PageViewFragmentAdapter adapter = new PageViewFragmentAdapter(getSupportFragmentManager(), this, fragments);
        viewPager.setAdapter(adapter);
        // A limit of 3 with three pages keeps every fragment alive while switching.
        viewPager.setOffscreenPageLimit(3);
        // The indicator is told there are 3 pages, which matches the fragments list.
        cursorIndicator.setViewPager(viewPager, 3);

        viewPager.setOnPageChangeListener(new PageChangeListener());
        if(getIntent().getStringExtra("isFromTimely")!=null){
            firstRadio.setChecked(true);
            secondRadio.setChecked(false);
            thirdRadio.setChecked(false);
        }
        // Runs after the page change listener is attached, so a start page other than 0 also
        // updates the radio group and the cursor.
        viewPager.setCurrentItem(currentItem);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio id to page 0, 1 or 2 and animates the move. Any other id leaves the
        // pager where it is.
        switch (checkedId) {
            case R.id.purchase_mycaigou:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.purchase_mypurchase:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.purchase_waitting:
                viewPager.setCurrentItem(2, true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purchase);
        initViews();
    }


    /**
     * Forwards scroll events to the cursor indicator so it follows the drag.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            cursorIndicator.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            cursorIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Takes the group's child at the page index as a RadioButton. Checking it fires
            // onCheckedChanged, which asks for the page already shown.
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(position);
            radioButton.setChecked(true);
            cursorIndicator.onPageSelected(position);
        }
    }

}
