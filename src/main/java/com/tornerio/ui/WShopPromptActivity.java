/*
 * Shows a full-width prompt image under a title bar whose left icon closes the screen. The image
 * view's width is set to the display width and its height keeps the drawable's aspect ratio. The
 * drawable is then set as the view's background, so the stretched background is not distorted.
 */
package com.tornerio.ui;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

public class WShopPromptActivity extends CommonBaseActivity {

    private TextView titleText;
    private SoleImageView promptImage;

    private void initView() {
        titleText = (TextView) findViewById(R.id.title_mid_tv);
        titleText.setText(R.string.wshop);
        findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        promptImage = (SoleImageView) findViewById(R.id.iv_prompt);

        // Read only the image bounds to size the view to the screen width
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // In this mode decodeResource allocates no bitmap and only fills outWidth and outHeight.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(),
                R.drawable.wshop_prompt, opts);

        WindowManager wmManager = getWindowManager();
        Display display = wmManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int defaultWidth = outSize.x;
        // For example, a 750x1200 image on a 1080-pixel-wide display gives 1200*1080/750 = 1728.
        // Multiplying before dividing avoids losing precision to integer division.
        int defaultHeight = opts.outHeight * defaultWidth / opts.outWidth;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(defaultWidth, defaultHeight);

        promptImage.setLayoutParams(lp);
        promptImage.setBackgroundResource(R.drawable.wshop_prompt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wshop_prompt);
        initView();
    }
}
