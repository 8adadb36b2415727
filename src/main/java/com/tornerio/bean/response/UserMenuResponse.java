/*
 * Describes a menu as a list of ButtonEntity top-level buttons plus a list of keyword strings.
 * Each button carries a key, name, type and URL, and may hold a list of SubButtonEntity children
 * that have only a name and URL, so nesting stops at two levels. Members only store and return
 * values, and lists are shared rather than copied.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the menu of a user's service account.
 */
public class UserMenuResponse implements Serializable {

    private List<ButtonEntity> Button;
    /**
     * Null until set; an empty list and an unset one are different states to a caller.
     */
    private List<String> Keyword;

    public void setButton(List<ButtonEntity> Button) {
        this.Button = Button;
    }

    public List<ButtonEntity> getButton() {
        return Button;
    }

    public void setKeyword(List<String> Keyword) {
        this.Keyword = Keyword;
    }

    public List<String> getKeyword() {
        return Keyword;
    }

    public static class ButtonEntity implements Serializable {

        private String Key;
        private String Name;
        /**
         * The underscore is part of the property name and gives setSub_button and getSub_button;
         * renaming the field changes the accessor names.
         */
        private List<SubButtonEntity> Sub_button;
        private String Type;
        private String Url;

        public void setKey(String Key) {
            this.Key = Key;
        }

        public String getKey() {
            return Key;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getName() {
            return Name;
        }

        public void setSub_button(List<SubButtonEntity> Sub_button) {
            this.Sub_button = Sub_button;
        }

        public List<SubButtonEntity> getSub_button() {
            return Sub_button;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public String getType() {
            return Type;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public String getUrl() {
            return Url;
        }

        /**
         * Children have no Key, Type or children of their own, so they cannot nest further.
         */
        public static class SubButtonEntity implements Serializable {

            private String Name;
            private String Url;

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getName() {
                return Name;
            }

            public void setUrl(String Url) {
                this.Url = Url;
            }

            public String getUrl() {
                return Url;
            }
        }
    }
}
