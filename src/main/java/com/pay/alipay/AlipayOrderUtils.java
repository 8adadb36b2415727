/*
 * Assembles the quoted key="value" pairs of a payment order and produces an RSA signature over a
 * given text. getOrderInfo and sign share no state, but the signature covers exact bytes, so the
 * text passed to sign must be exactly the text that is sent. Both methods read the merchant
 * settings from system properties at call time, so the properties must be set before an order is
 * built.
 */
package com.pay.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Builds and signs the order string that the Alipay client takes for a payment (the
 * key="value"&key="value" form of the mobile secure-pay service).
 * <p>
 * The merchant ids and the RSA private key are not part of the app: they come from the settings
 * alipay.partner, alipay.seller and alipay.rsaPrivateKey (a Base64 PKCS#8 key). Without a key
 * the order is not signed and the payment cannot succeed.
 */
public class AlipayOrderUtils {

    private static final String SIGN_ALGORITHM = "SHA1WithRSA";

    private static final String CHARSET = "UTF-8";

    /**
     * The order string for one payment. extra is appended as it is (for example
     * &amp;notify_url="...").
     */
    public static String getOrderInfo(String subject, String body, String price, String outTradeNo,
            String extra) {
        StringBuilder orderInfo = new StringBuilder();
        // Missing settings become empty quoted values rather than an error, so the order is still
        // built.
        orderInfo.append("partner=\"").append(System.getProperty("alipay.partner", "")).append("\"");
        orderInfo.append("&seller_id=\"").append(System.getProperty("alipay.seller", "")).append("\"");
        // Values are inserted without quoting or escaping, so they must not contain a double quote
        // or "&".
        orderInfo.append("&out_trade_no=\"").append(outTradeNo).append("\"");
        orderInfo.append("&subject=\"").append(subject).append("\"");
        orderInfo.append("&body=\"").append(body).append("\"");
        orderInfo.append("&total_fee=\"").append(price).append("\"");
        if (extra != null) {
            // extra lands between total_fee and the fixed service fields, and it must start with
            // "&" to stay a separate pair.
            orderInfo.append(extra);
        }
        // The fixed trailer names the mobile secure-pay service and the UTF-8 input charset, which
        // matches the CHARSET used when signing.
        orderInfo.append("&service=\"mobile.securitypay.pay\"");
        orderInfo.append("&payment_type=\"1\"");
        orderInfo.append("&_input_charset=\"utf-8\"");
        orderInfo.append("&it_b_pay=\"30m\"");
        return orderInfo.toString();
    }

    /**
     * The Base64 RSA signature of content, or an empty string when no key is set or it cannot
     * be used.
     */
    public static String sign(String content) {
        String privateKey = System.getProperty("alipay.rsaPrivateKey", "");
        if (privateKey.length() == 0) {
            return "";
        }
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(key);
            // Signing the UTF-8 bytes matches the _input_charset declared in the order string.
            signature.update(content.getBytes(CHARSET));
            // NO_WRAP keeps the signature on one line so it can sit inside the order string.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any key or algorithm failure is printed and turned into "", the same result as
            // having no key.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The sign-type part of the order string.
     */
    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
