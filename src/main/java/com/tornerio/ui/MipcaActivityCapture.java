/*
 * Decodes a barcode from a picture the user picks and routes its text. The album button starts an
 * image picker, onActivityResult loads the chosen image as a bitmap and hands it to decode, and
 * handleDecode either returns the text to the caller or forwards a login code. fromWhere is read
 * at creation and only passed on to the login screen. Any failure to load or decode ends in a
 * toast and leaves this screen open for another try.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: decodes a QR code and hands the text back to the caller as the "result" extra with
 * RESULT_OK (the callers start it with request code 9998). A web-login code (its text names
 * "QRLogin") opens WebSoleLoginActivity instead, with the "Scan_result" and "from_where" extras.
 * The camera is a device this build does not drive: the code is read from a picked picture.
 */
public class MipcaActivityCapture extends CommonBaseActivity implements View.OnClickListener {

    /**
     * Request code for the picker; onActivityResult ignores results carrying any other code.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    private String fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipca_capture);
        fromWhere = getIntent().getStringExtra("from_where");
        ((TextView) findViewById(R.id.title_mid_tv)).setText(R.string.capture_title);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.tv_capture_album).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.tv_capture_album:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = null;
            // Any exception while loading or decoding leaves text null, so it takes the same toast
            // path as a picture without a code.
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                text = decode(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (text == null) {
                Toast.makeText(this, R.string.capture_failed, Toast.LENGTH_SHORT).show();
            } else {
                handleDecode(text);
            }
        }
    }

    /**
     * Reads the first barcode found in the picture; null when there is none.
     */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: getPixels fills ARGB values row by row with stride width, the layout
        // RGBLuminanceSource takes; a 1000 by 1000 picture needs a million-entry array.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // CHARACTER_SET sets how ZXing reads byte content, and TRY_HARDER makes it search the
        // still picture more thoroughly.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // MultiFormatReader tries every format it supports; not finding a code throws, and the
            // catch below turns that into null.
            Result result = new MultiFormatReader().decode(binaryBitmap, hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the decoded text to the caller, or opens the web-login confirmation for a login code.
     */
    public void handleDecode(String text) {
        // The test is case-sensitive and matches "QRLogin" anywhere in the text; such a code never
        // reaches the caller, which gets no result set and so sees RESULT_CANCELED.
        if (text.contains("QRLogin")) {
            Intent intent = new Intent(this, WebSoleLoginActivity.class);
            intent.putExtra("Scan_result", text);
            intent.putExtra("from_where", fromWhere);
            startActivity(intent);
            // Finishing after startActivity takes the scanner off the back stack, so leaving the
            // login screen returns to the caller.
            finish();
            return;
        }
        Intent result = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", text);
        result.putExtras(bundle);
        setResult(RESULT_OK, result);
        finish();
    }
}
