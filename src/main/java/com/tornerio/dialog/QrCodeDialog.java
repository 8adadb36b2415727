/*
 * Shows a QR dialog whose view tree is built once in the constructor, while setters only fill
 * plain fields. Nothing is drawn until show, which calls bindViews to copy the fields into the
 * views and encode the bitmap. Setters must therefore be called before show; a change made later
 * appears only on the next show. The type chooses between the user card, whose code content is
 * derived from the user fields, and a plain code of qrContent. createQrCode is a static helper
 * that turns any string into a black-and-white bitmap through ZXing.
 */
package com.tornerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a QR code. By default it is a user's card: head image, nick name, sex, company and
 * area over a code holding "name&amp;&amp;customerId" (what the scanner reads as a user).
 * With {@link #setType(int)} 0 and {@link #setQrInfo(String)}, or after
 * {@link #initQrCodeView()} with {@link #setQrCodeContent(String)}, it shows just that content
 * (e.g. a product page) with a tip line.
 */
public class QrCodeDialog extends Dialog {

    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_USER = 1;

    private final Context context;
    /**
     * Starts as the user card. Only TYPE_PLAIN (0) changes what bindViews does, and any other
     * value acts as the user card.
     */
    private int type = TYPE_USER;
    private String headImg;
    private String niName;
    private String sex;
    private String company;
    private String city;
    private String contactArea;
    private String userCustomerId;
    private String userCustomerName;
    private String qrContent;
    private CharSequence hint;
    private String tipText;

    private LinearLayout userLayout;
    private ImageView headImage;
    private TextView nameText;
    private TextView companyText;
    private TextView areaText;
    private ImageView qrImage;
    private TextView hintText;

    public QrCodeDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Unlike the other dialogs here, a touch outside the window closes this one.
        setCanceledOnTouchOutside(true);
        buildViews();
    }

    private void buildViews() {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        // In plain mode userLayout is hidden as a whole, so the card's views are not cleared
        // there.
        userLayout = new LinearLayout(context);
        userLayout.setOrientation(LinearLayout.HORIZONTAL);
        userLayout.setGravity(Gravity.CENTER_VERTICAL);
        headImage = new ImageView(context);
        headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int headSize = (int) (50 * density);
        userLayout.addView(headImage, new LinearLayout.LayoutParams(headSize, headSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding / 2, 0, 0, 0);
        nameText = new TextView(context);
        nameText.setTextSize(16);
        nameText.setTextColor(Color.parseColor("#333333"));
        companyText = new TextView(context);
        companyText.setTextColor(Color.parseColor("#666666"));
        areaText = new TextView(context);
        areaText.setTextColor(Color.parseColor("#999999"));
        texts.addView(nameText);
        texts.addView(companyText);
        texts.addView(areaText);
        userLayout.addView(texts);
        root.addView(userLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        qrImage = new ImageView(context);
        // bindViews asks createQrCode for the same 220 dp, so the bitmap matches the view: at
        // density 2 both are 440 pixels.
        int qrSize = (int) (220 * density);
        LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(qrSize, qrSize);
        qrParams.topMargin = padding;
        root.addView(qrImage, qrParams);

        hintText = new TextView(context);
        hintText.setTextColor(Color.parseColor("#999999"));
        hintText.setGravity(Gravity.CENTER);
        hintText.setPadding(0, padding / 2, 0, 0);
        root.addView(hintText);

        setContentView(root, new ViewGroup.LayoutParams((int) (300 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Switches to a plain code (no user card), e.g. for a product page.
     */
    public void initQrCodeView() {
        type = TYPE_PLAIN;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * setQrInfo and setQrCodeContent each write one shared field, as do setCompany and
     * setCompanyName, setUserCustomerId and setUserId, and setUserCustomerName and setUserName, so
     * whichever is called last wins.
     */
    public void setQrInfo(String content) {
        this.qrContent = content;
    }

    public void setQrCodeContent(String content) {
        this.qrContent = content;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setNiName(String niName) {
        this.niName = niName;
    }

    /**
     * "2" is female; any other value male.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyName(String companyName) {
        this.company = companyName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContactArea(String contactArea) {
        this.contactArea = contactArea;
    }

    public void setUserCustomerId(String userCustomerId) {
        this.userCustomerId = userCustomerId;
    }

    public void setUserId(String userId) {
        this.userCustomerId = userId;
    }

    public void setUserCustomerName(String userCustomerName) {
        this.userCustomerName = userCustomerName;
    }

    public void setUserName(String userName) {
        this.userCustomerName = userName;
    }

    @Override
    public void show() {
        // Binding here rather than in the constructor is what lets setters called after
        // construction take effect, and it repeats on every show.
        bindViews();
        super.show();
    }

    private void bindViews() {
        String content;
        if (type == TYPE_PLAIN) {
            // Plain mode ignores every user field; with qrContent null the code area stays empty.
            userLayout.setVisibility(LinearLayout.GONE);
            content = qrContent;
        } else {
            userLayout.setVisibility(LinearLayout.VISIBLE);
            if (!TextUtils.isEmpty(headImg)) {
                ImageLoader.getInstance().displayImage(headImg, headImage);
            } else {
                // Without a head URL a bundled default head is set, which also replaces any head
                // left from an earlier show.
                headImage.setImageResource(R.drawable.icon_048);
            }
            // A null sex, or any value other than "2", gets the male sign; a null nick name leaves
            // just the sign.
            nameText.setText((niName == null ? "" : niName) + ("2".equals(sex) ? "  ♀" : "  ♂"));
            companyText.setText(company == null ? "" : company);
            // contactArea wins when it is non-empty; otherwise city is used, or the line is left
            // blank.
            areaText.setText(!TextUtils.isEmpty(contactArea) ? contactArea : (city == null ? "" : city));
            // qrContent overrides the derived content even in user mode. Otherwise name and id are
            // joined with "&&", each null becoming empty: name "abc" and id "42" give "abc&&42".
            // Both null give "&&", which is not empty and so is still encoded.
            content = qrContent != null ? qrContent
                    : (userCustomerName == null ? "" : userCustomerName) + "&&" + (userCustomerId == null ? "" : userCustomerId);
        }
        // hint, when set, replaces tipText even if tipText is also set; when both are null the
        // line is blank.
        hintText.setText(hint != null ? hint : (tipText == null ? "" : tipText));
        int size = (int) (220 * context.getResources().getDisplayMetrics().density);
        // Empty content, or a failed encode that returns null, clears the image instead of leaving
        // an old code in place.
        qrImage.setImageBitmap(TextUtils.isEmpty(content) ? null : createQrCode(content, size));
    }

    /**
     * Draws the content as a black-on-white QR code of the given size in pixels.
     */
    public static Bitmap createQrCode(String content, int size) {
        try {
            // UTF-8 lets names with non-ASCII characters be encoded, and a margin of 1 keeps the
            // blank border around the code narrow.
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // The matrix size is read back rather than assumed to equal size, and the bitmap is
            // made to that size.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row at index y * width + x; setPixels below uses
                    // width as the stride to match.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
