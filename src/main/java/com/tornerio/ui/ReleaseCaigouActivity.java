/*
 * Hosts the purchase-posting screen, with its title set and the fragment that fills the container
 * chosen from the strType extra.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tornerio.ui.fragment.BulkCaigouOrSupplyFragment;
import com.tornerio.ui.fragment.BulkHGReleaseCaigouFragment;
import com.tornerio.ui.fragment.BulkMTReleaseCaigouFragment;
import com.tornerio.ui.fragment.BulkSLReleaseCaigouFragment;
import com.tornerio.ui.fragment.BulkZGReleaseCaigouFragment;
import com.tornerio.utils.AppUtils;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

public class ReleaseCaigouActivity  extends CommonBaseActivity implements View.OnClickListener {
	private String type;
	private TextView titleTv;
    /**
     * Stays null unless strType matches one of the four codes below.
     */
    private BulkCaigouOrSupplyFragment fragment = null;
    private void initFragment() {
    	type = getIntent().getStringExtra("strType");
    	titleTv = (TextView) findViewById(R.id.title_mid_tv);
    	titleTv.setText("发布采购");
    	// Each of the four codes maps to its own fragment class, and the codes are compared as
    	// exact strings.
    	if(type.equals("666")){
    		fragment =  new BulkMTReleaseCaigouFragment();
    	}else if(type.equals("888")){
    		fragment =  new BulkSLReleaseCaigouFragment();
    	}else if(type.equals("777")){
    		fragment =  new BulkZGReleaseCaigouFragment();
    	}else if(type.equals("999")){
    		fragment =  new BulkHGReleaseCaigouFragment();
    	}
        AppUtils.replaceFragment(R.id.fragment_container, this,fragment);
    }
    
    private void initListeners() {
    	findViewById(R.id.title_left_iv).setOnClickListener(this);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_caigou);
		// initFragment runs after setContentView, because it looks up the title view and fills the
		// fragment container from that layout.
		initFragment();
		initListeners();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_iv:
				finish();
				break;

			default:
				break;
		}
	}
}
