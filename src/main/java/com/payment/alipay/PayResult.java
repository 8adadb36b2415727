/*
 * Parses the client's semicolon-separated result once, in the constructor, into two fields that
 * nothing changes afterwards; callers then read getResultStatus to decide the outcome. Either
 * field stays null when its part is missing.
 */
package com.payment.alipay;

import android.text.TextUtils;

/**
 * The result string the Alipay client returns from a payment, split into its parts. The string
 * has the form resultStatus={9000};memo={...};result={...}; the memo part is not kept. A status
 * of "9000" means paid, "8000" means the payment is still being confirmed; anything else (or no
 * string at all) is unpaid.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Each part is matched by its key prefix, and unknown keys such as memo are skipped.
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus=")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result=")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    /**
     * The value between the braces of key={value}.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        // lastIndexOf takes the final brace, so nested braces inside the value are kept:
        // "resultStatus={9000}" gives start 14 and end 18, and so "9000".
        int end = content.lastIndexOf("}");
        if (end < start) {
            // Without a closing brace the rest of the part is taken.
            return content.substring(start);
        }
        return content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
