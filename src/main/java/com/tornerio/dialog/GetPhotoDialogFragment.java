/*
 * Lets the user take a photo or pick one from the gallery, optionally crops it to a square, and
 * reports the resulting file path to a listener. Each button creates the temp and target files,
 * checks permissions, and launches the camera (request 14) or the picker (request 13).
 * onActivityResult then either sends the image to the system crop activity (request 15) or passes
 * it through BitmapUtil.compressBitmapFile into targetFile. The crop writes into targetFile
 * itself, so request 15 only dismisses and reports that path. setSelectType decides whether
 * cropping happens and at what size, and with type 9 the album button opens an in-app album page
 * instead.
 */
package com.tornerio.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tornerio.permissions.AppPermissions;
import com.tornerio.permissions.PermissionRequest;
import com.tornerio.ui.AlbumsSelectHomeActivity;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.Logger;
import com.example.ui.R;
import com.galvanix.ichat.util.BitmapUtil;
import com.galvanix.ichat.util.FileUtil;

import java.io.File;
import java.util.List;

/**
 * 获取图片的Dialog框
 *
 */

public class GetPhotoDialogFragment extends DialogFragment implements AppPermissions.PermissionCallbacks {

    /**
     * Edge length in pixels of the square crop output. setSelectType sets it to 400 or 800.
     */
    private int outputSize = 400;
    private boolean cropEnabled = true;

    /**
     * The default 11 crops to 400 by 400. To take effect, setSelectType must be called before a
     * button is tapped.
     */
    private int selectType = 11;

    /**
     * tempFile receives the camera capture. targetFile receives the result passed to the listener.
     * Both are replaced on every button tap.
     */
    private File tempFile;
    private File targetFile;

    /**
     * Kept across the camera activity so the request-14 result can hand the same file to the crop
     * step.
     */
    private Uri photoUri;

    private OnPhotoSelectedListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Dialog标题栏
        View mView = inflater.inflate(R.layout.fragment_get_photo, container);

        mView.findViewById(R.id.tv_left_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tempFile = FileUtil.newPicFile();
                targetFile = FileUtil.newPicFile();
                openCamera();
            }
        });

        mView.findViewById(R.id.tv_right_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempFile = FileUtil.newPicFile();
                targetFile = FileUtil.newPicFile();
                openAlbum();
            }
        });

        return mView;
    }

    /**
     * 微调裁剪过后的图片的宽高比例
     */
    private void cropImage(Uri uri) {
        // The crop activity writes into targetFile and returns with request code 15, which
        // onActivityResult handles.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("output", Uri.fromFile(targetFile));
        intent.putExtra("crop", "true");

        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        // Equal aspect values give a square crop. With outputSize 800 the result is 800 by 800
        // pixels.
        intent.putExtra("aspectY", 1);

        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        startActivityForResult(intent, 15);
    }

    @PermissionRequest(requestCode = 16)
    private void openCamera() {
        // Both camera and storage permission are required. If either is missing, the request uses
        // code 16, matching the annotation, and no capture starts now.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(AppPermissions.hasPermissions(getActivity(), permissions)) {

            Logger.warn("dev", "图片:" + tempFile.getAbsolutePath());

            photoUri = Uri.fromFile(tempFile);

            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the image into tempFile, so the request-14
            // branch does not read the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 14);
        }else{
            String hints = "需要使用摄像头进行拍照,是否允许";
            AppPermissions.requestPermissions(this, hints, 16, permissions);
        }
    }

    @PermissionRequest(requestCode = 17)
    private void openAlbum() {

        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(AppPermissions.hasPermissions(getActivity(), permissions)) {
            // 类型9使用应用内的相册选择页
            if (9 == selectType) {
                startActivity(new Intent(getActivity(), AlbumsSelectHomeActivity.class));
                // This path closes the fragment at once and no result returns here, so the
                // listener is not called.
                dismiss();
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // The result arrives as request code 13, with the picked image's content Uri in
                // the intent data.
                startActivityForResult(Intent.createChooser(intent, "选择图片"), 13);
            }
        }else{
            String hints = "需要保存图片到SD卡,是否允许";
            AppPermissions.requestPermissions(this, hints, 17, permissions);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.warn("dev", "resultCode:" + resultCode + ",data==null:" + (data == null));
        // Any cancelled or failed activity, the crop included, closes the fragment without
        // notifying the listener.
        if (resultCode != Activity.RESULT_OK) {
            dismiss();
            return;
        }

        switch (requestCode) {
            case 13: {
                // A null result returns without dismissing, so the dialog stays open.
                if (null == data) {
                    return;
                }

                if (cropEnabled) {
                    Uri uri = data.getData();
                    cropImage(uri);
                } else {
                    dismiss();

                    if (listener != null) {

                        Uri uri = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Resolves the content Uri to a file path through the DATA column so the
                        // image can be written into targetFile.
                        Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String picturePath = cursor.getString(columnIndex);
                            cursor.close();
                            BitmapUtil.compressBitmapFile(picturePath, targetFile.getAbsolutePath());
                            Logger.warn("dev", "tempPath:" + picturePath + ",mTargetFile:" + targetFile.getAbsolutePath());
                            listener.onImageSelected(targetFile.getAbsolutePath());

                        }else{
                            // 查询不到时,直接使用Uri的路径
                            String picturePath = uri.getPath();
                            BitmapUtil.compressBitmapFile(picturePath, targetFile.getAbsolutePath());
                            Logger.warn("dev", "tempPath:" + picturePath + ",mTargetFile:" + targetFile.getAbsolutePath());
                            listener.onImageSelected(targetFile.getAbsolutePath());
                        }
                    }
                }

                break;
            }
            case 14: {
                if (cropEnabled) {
                    // photoUri points at tempFile, so the crop reads the captured image and writes
                    // into targetFile.
                    cropImage(photoUri);
                } else {
                    dismiss();

                    if (listener != null) {
                        BitmapUtil.compressBitmapFile(tempFile.getAbsolutePath(), targetFile.getAbsolutePath());
                        Logger.warn("dev", "mTempFile:" + tempFile.getAbsolutePath() + ",mTargetFile:" + targetFile.getAbsolutePath());
                        listener.onImageSelected(targetFile.getAbsolutePath());
                    }
                }
                break;
            }
            case 15: {
                // The crop already wrote into targetFile, so its path is reported without further
                // processing.
                dismiss();
                Logger.warn("dev", "crop success,update target pic");

                if (null != listener) {
                    listener.onImageSelected(targetFile.getAbsolutePath());
                }
                break;
            }
            default:
                break;
        }
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
        // Values outside 9 to 12 store selectType but keep the previous crop settings. For
        // example, 12 turns cropping on with 800-pixel output. 9 and 10 turn cropping off, and 9
        // also switches the album button to the in-app page.
        switch (selectType) {
            case 9: {
                cropEnabled = false;
                break;
            }
            case 10: {
                cropEnabled = false;
                break;
            }
            case 11: {
                cropEnabled = true;
                outputSize = 400;
                break;
            }
            case 12: {
                cropEnabled = true;
                outputSize = 800;
                break;
            }
            default:
                break;
        }
    }

    public void setListener(OnPhotoSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoSelectedListener {
        void onImageSelected(String imagePath);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        // Only camera and read-storage denials show an explanation dialog. Any other denied
        // permission is passed over.
        for (String permis : permissions) {

            if (permis.equals(Manifest.permission.CAMERA)) {
                AppUtils.showPermissionDialog(getActivity(), getString(R.string.camera_permissions));
            } else if (permis.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AppUtils.showPermissionDialog(getActivity(), getString(R.string.storage_permissions));
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this fragment as the callback target, so the parsed result reaches
        // onPermissionsGranted or onPermissionsDenied.
        AppPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, GetPhotoDialogFragment.this);
    }
}
