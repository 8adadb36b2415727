/*
 * Nests an ad type that adds nothing to the product index reply's ad item, so it carries exactly
 * the inherited fields.
 */
package com.tornerio.bean.response;

import java.io.Serializable;

/**
 * Reply with the ads of a product page.
 */
public class ProductAdResponse implements Serializable {

    public static class TypesBean implements Serializable {

        /**
         * The ad item of the product index reply (picture, title, link).
         */
        public static class AdsBean extends NewProductIndexResponse.TypesBean.AdsBean {
        }
    }
}
