/*
 * Holds two lists of menu entries, MainMenu and SubMenu, each entry a Serializable MainMenuEntity
 * with id, name and URL strings; either list is null until set.
 */
package com.tornerio.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the menu of a service account.
 */
public class MenuResponse implements Serializable {

    private List<MainMenuEntity> MainMenu;
    /**
     * Reuses MainMenuEntity, so sub entries carry only id, name and URL; nothing here links any
     * SubMenu entry to a MainMenu entry.
     */
    private List<MainMenuEntity> SubMenu;

    public void setMainMenu(List<MainMenuEntity> MainMenu) {
        this.MainMenu = MainMenu;
    }

    public List<MainMenuEntity> getMainMenu() {
        return MainMenu;
    }

    public void setSubMenu(List<MainMenuEntity> SubMenu) {
        this.SubMenu = SubMenu;
    }

    public List<MainMenuEntity> getSubMenu() {
        return SubMenu;
    }

    public static class MainMenuEntity implements Serializable {

        /**
         * The id is a String, so ids such as "01" and "1" stay distinct.
         */
        private String MenuId;
        private String MenuName;
        private String MenuUrl;

        public void setMenuId(String MenuId) {
            this.MenuId = MenuId;
        }

        public String getMenuId() {
            return MenuId;
        }

        public void setMenuName(String MenuName) {
            this.MenuName = MenuName;
        }

        public String getMenuName() {
            return MenuName;
        }

        public void setMenuUrl(String MenuUrl) {
            this.MenuUrl = MenuUrl;
        }

        public String getMenuUrl() {
            return MenuUrl;
        }
    }
}
