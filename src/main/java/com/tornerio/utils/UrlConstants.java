package com.tornerio.utils;

/**
 * Product page addresses, on the same server setting as {@link ApiUrls}.
 */
public class UrlConstants {

    /** Callers append the product id, then "&IsPreview=1&...". */
    public static final String PRODUCT_PREVIEW_URL = ApiUrls.BASE + "/h5/PRODUCT_PREVIEW_URL?SqId=";

    /** Callers append "ShangQingID=...&UserCustomerId=...". */
    public static final String PRODUCT_SHARE_URL = ApiUrls.BASE + "/h5/PRODUCT_SHARE_URL?";
}
