/*
 * Shows a picked image, lets the user mark a region on it, and saves that region to a cache file.
 * It then uploads the file, runs text recognition on the returned image address and opens a search
 * screen with the first recognized word. A confirm click saves the crop and shows a loading
 * dialog. About 500 ms later the handler starts the upload, whose callback calls recognizeText,
 * whose callback starts the search and finishes. The iSearchKey extra picks the search: 1 opens
 * company search and 3 opens contacts search, and only these two keys go on to recognition. With
 * key 10 the camera button cannot pick a new image.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.response.OcrTextResponse;
import com.tornerio.dialog.GetPhotoDialogFragment;
import com.tornerio.dialog.LoadingDialog2;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.CropShapeView;
import com.example.ui.R;
import com.galvanix.ichat.app.Constant;
import com.galvanix.ichat.util.BitmapUtil;
import com.galvanix.ichat.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 截图搜索
 */
public class CropImgActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 截取成的图片的存放路径
     */
    private static final String CROP_IMG_PATH = Constant.CACHE_DIR + "/cropImg.jpg";

    private TextView titleText;

    private TextView chooseAgainText;

    private TextView confirmText;

    private CropShapeView cropShapeView;

    /**
     * Path of the image being cropped. It starts from the "imgPath" extra and is replaced when the
     * photo dialog returns another image.
     */
    private String imagePath;

    private GetPhotoDialogFragment photoDialog;

    /**
     * Search type from the launching intent, -1 when the extra is absent.
     */
    private int searchKey;

    private ImageView rightImage;

    private ImageView leftImage;

    /**
     * Compressed bitmap of imagePath, kept so that "choose again" can redraw it without decoding
     * the file again.
     */
    private Bitmap bitmap;

    /**
     * Created anew by each showLoading call and null until the first confirm, which is why every
     * dismiss checks for null.
     */
    private LoadingDialog2 loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_img);
        searchKey = getIntent().getIntExtra("iSearchKey",-1);
        initViews();
    }

    /**
     * Message 1 uploads the crop file that the confirm click has just saved.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    uploadImage(CROP_IMG_PATH);
                    break;
            }
        }
    };

    /**
     * Posts the file at path through HttpManager.postText, and both callbacks end in
     * handleUploadResult. An empty path sends nothing.
     */
    private void uploadImage(String path){
        if(StringUtils.isNotEmpty(path)){
            HttpManager.getInstance().postText(ApiUrls.uploadImageUrl, path, new ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleUploadResult((String) response);
                }

                @Override
                public void onError() {
                    handleUploadResult(null);
                }

                public void handleUploadResult(String s) {
                    // A null result from onError and an empty success body are both treated as a
                    // failed upload.
                    if (TextUtils.isEmpty(s)) {
                        // 上传失败
                        if (!isFinishing() && loadingDialog != null){
                            loadingDialog.dismiss();
                        }

                        Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                    } else {
                        //去掉返回的图片地址中的换行符
                        String netCropUrl = s.replaceAll("\\n", "").trim();
                        // 识别图片中的文字
                        if (searchKey == 1
                                || searchKey == 3){
                            // Line breaks are stripped from the returned address before
                            // recognition, and only search keys 1 and 3 continue.
                            recognizeText(netCropUrl);
                        }

                    }
                }

            });
        }
    }

    private void initViews() {
        cropShapeView = findViewById(R.id.iv_need_crop);
        leftImage = findViewById(R.id.title_left_iv);
        leftImage.setOnClickListener(this);
        rightImage = findViewById(R.id.title_right_iv);
        rightImage.setImageResource(R.drawable.search_camera_icon);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        titleText = findViewById(R.id.title_mid_tv);
        chooseAgainText = findViewById(R.id.tv_choose_again);
        confirmText = findViewById(R.id.tv_confirm_use);
        titleText.setText("展示图片");
        chooseAgainText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        // The path is read after the views are bound, because showImage draws into cropShapeView.
        imagePath = getIntent().getStringExtra("imgPath");
        showImage();

        initCameraDialog();
    }

    /**
     * 调用接口识别图片中的文字
     *
     * @param imgPath 已上传的图片地址
     */
    private void recognizeText(String imgPath) {
        // Builds the GET URL by appending methodData and TextImgUrl to analyseServiceUrl, with the
        // image address appended exactly as it was received.
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(ApiUrls.analyseServiceUrl);
        urlBuffer.append("methodData=AnalyseTextImg&TextImgUrl=");
        urlBuffer.append(imgPath);

        HttpManager.getInstance().get(urlBuffer.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleRecognizeResult((OcrTextResponse) response);
            }

            @Override
            public void onError() {
                if (!isFinishing() && loadingDialog != null){
                    loadingDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "识别失败", Toast.LENGTH_SHORT).show();
            }

            public void handleRecognizeResult(OcrTextResponse response) {
                if (!isFinishing() && loadingDialog != null){
                    loadingDialog.dismiss();
                }

                // Each step of the response is checked for null. Only the first result's word
                // becomes the search keywords; for example, results ["ABC", "DEF"] send "ABC".
                if (response != null
                        && response.getContent() != null
                        && response.getContent().getRetData() != null
                        && response.getContent().getRetData().size() > 0
                        && response.getContent().getRetData().get(0) != null) {
                    Intent intent = new Intent();
                    // Key 1 targets company search and key 3 targets contacts search.
                    if (searchKey == 1) {
                        intent.setClass(CropImgActivity.this, SearchAllTypeCompanyActivity.class);
                    }else if (searchKey == 3){
                        intent.setClass(CropImgActivity.this, SearchAllTypeContantsActivity.class);
                    }

                    intent.putExtra("keywords", response.getContent().getRetData().get(0).getWord());
                    startActivity(intent);
                    // Finishing means that going back from the search screen does not return to
                    // this crop screen.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "图片识别失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The bitmap is compressed before display, and the crop region is reset so a selection from a
     * previous image does not carry over.
     */
    private void showImage() {
        if (!TextUtils.isEmpty(imagePath)) {
            bitmap = BitmapUtil.compressBitmap(imagePath);
            cropShapeView.setImageBitmap(bitmap);
            // 重置裁剪区域
            cropShapeView.reset();
        }
    }

    /**
     * 初始化选择图片的dialog
     */
    private void initCameraDialog() {
        // The picked image replaces imagePath and is redrawn through showImage.
        photoDialog = new GetPhotoDialogFragment();
        photoDialog.setSelectType(10);
        photoDialog.setListener(new GetPhotoDialogFragment.OnPhotoSelectedListener() {
            @Override
            public void onImageSelected(String imgPath) {
                imagePath = imgPath;
                showImage();
            }
        });
    }

    /**
     * Does nothing while the activity is finishing. Each call builds a new dialog rather than
     * reusing the previous one.
     */
    public void showLoading(String msg, boolean cancelable) {
        if (!isFinishing()) {
            loadingDialog = new LoadingDialog2(this);
            loadingDialog.setMessage(msg);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.tv_choose_again:
                // Clears the drawn region and redraws the kept bitmap, so the user can mark a new
                // area on the same image.
                cropShapeView.reset();
                cropShapeView.setImageBitmap(bitmap);
                break;
            case R.id.tv_confirm_use:
                // saveCrop writes the region to CROP_IMG_PATH. A false result, which the toast
                // attributes to no region being drawn, skips the upload. On success, the upload is
                // scheduled 500 ms after the dialog is shown.
                if (cropShapeView.saveCrop(CROP_IMG_PATH)) {
                    showLoading("正在识别图片中...", true);
                    handler.sendEmptyMessageDelayed(1, 500);
                } else {
                    Toast.makeText(getApplicationContext(), "请画出要搜索的区域", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.title_right_iv:
                // With search key 10, the camera button does not open the photo dialog.
                if (searchKey != 10){
                    AppUtils.showPhotoDialog(this, photoDialog);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so that analytics records the time spent on this
        // screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
