/*
 * Models a reply as a code plus a ContentBean, whose Type string sits beside a list of ItemBean
 * entries that each carry one Text; a reader walks getContent().getItem() and takes each
 * getText().
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a service account's automatic answer.
 */
public class AutoReplyResponse implements Serializable {

    /**
     * Code is kept as text, so any check against a status value is a string comparison.
     */
    private String Code;
    private ContentBean Content;

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getCode() {
        return Code;
    }

    public void setContent(ContentBean Content) {
        this.Content = Content;
    }

    public ContentBean getContent() {
        return Content;
    }

    public static class ContentBean implements Serializable {

        private List<ItemBean> Item;
        private String Type;

        /**
         * The list is stored as given and getItem returns that same instance, so changes made by a
         * caller show through this bean.
         */
        public void setItem(List<ItemBean> Item) {
            this.Item = Item;
        }

        public List<ItemBean> getItem() {
            return Item;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public String getType() {
            return Type;
        }

        public static class ItemBean implements Serializable {

            private String Text;

            public void setText(String Text) {
                this.Text = Text;
            }

            public String getText() {
                return Text;
            }
        }
    }
}
