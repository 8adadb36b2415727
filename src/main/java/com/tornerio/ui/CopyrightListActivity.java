package com.tornerio.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.adapter.SearchTabAdapter;
import com.tornerio.ui.fragment.ProductionCopyrightFragment;
import com.tornerio.ui.fragment.SoftCopyrightFragment;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CopyrightListActivity extends CommonBaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SearchTabAdapter tabAdapter;
    private List<Fragment> fragments;
    private List<String> titles;
    private ImageView backImage;
    private String companyName;
    private String companyId;

    private void initView() {

        TextView titleText = (TextView) findViewById(R.id.title_mid_tv);
        backImage = (ImageView) findViewById(R.id.title_left_iv);
        companyName = getIntent().getStringExtra("companyName");
        // The key is "companyID" with a capital ID; a missing extra passes null to both fragments.
        companyId = getIntent().getStringExtra("companyID");
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("著作权");
        tabLayout = (TabLayout) findViewById(R.id.tab_fragment_title);
        viewPager = (ViewPager) findViewById(R.id.vp_fragment_pager);

        fragments = new ArrayList<>();
        titles = new ArrayList<>();

        // Fixed mode makes both tabs share the bar's width instead of scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        fragments.add(SoftCopyrightFragment.newInstance(companyName, companyId));
        fragments.add(ProductionCopyrightFragment.newInstance(companyName, companyId));

        titles.add("软件著作权");
        titles.add("作品著作权");

        // These tabs are added by hand, but setupWithViewPager below rebuilds the tab strip from
        // the adapter and keeps tab taps and page swipes in step.
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));

        tabAdapter = new SearchTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyright_list);

        initView();
    }
}
