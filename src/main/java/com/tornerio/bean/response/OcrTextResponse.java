/*
 * Holds recognized text nested as OcrTextResponse, ContentBean, RetDataBean; each RetDataBean
 * carries one Word string, and all three levels are Serializable.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the text recognition of a picture.
 */
public class OcrTextResponse implements Serializable {

    private ContentBean Content;

    public void setContent(ContentBean Content) {
        this.Content = Content;
    }

    public ContentBean getContent() {
        return Content;
    }

    public static class ContentBean implements Serializable {

        /**
         * Null until set; joining the words means walking getContent().getRetData() with null
         * checks at both steps.
         */
        private List<RetDataBean> RetData;

        public void setRetData(List<RetDataBean> RetData) {
            this.RetData = RetData;
        }

        public List<RetDataBean> getRetData() {
            return RetData;
        }

        public static class RetDataBean implements Serializable {

            /**
             * One string per list entry; order in RetData is the only sequence kept.
             */
            private String Word;

            public void setWord(String Word) {
                this.Word = Word;
            }

            public String getWord() {
                return Word;
            }
        }
    }
}
