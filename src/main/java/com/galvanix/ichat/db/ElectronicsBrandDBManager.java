/*
 * Stores the electronics brand dictionary from a server reply, replacing every stored brand in one
 * transaction, and reads it back whole or by region.
 */
package com.galvanix.ichat.db;

import com.tornerio.bean.ElectronicsBrandBean;

import java.util.List;

/**
 * The electronics brand dictionary; Location is the region code a brand is listed under.
 */
public class ElectronicsBrandDBManager {

    private static final ElectronicsBrandDBManager manager = new ElectronicsBrandDBManager();

    private ElectronicsBrandDBManager() {
    }

    public static ElectronicsBrandDBManager getManager() {
        return manager;
    }

    /** Replaces the dictionary with the brands of a server reply. */
    public void saveBrandList(List<?> brands) {
        DBHelper.ELECTRONICS_BRAND.replaceAll(DBHelper.db(), brands);
    }

    /** Every brand, by initial letter. */
    public List<ElectronicsBrandBean> queryBrandList() {
        // Sorted by Letter, and within one letter by the order rows were written.
        return DBHelper.ELECTRONICS_BRAND.query(DBHelper.db(), null, null, "Letter, _id", null);
    }

    /** The brands of one region. */
    public List<ElectronicsBrandBean> queryLocaBrandList(String location) {
        // Location is compared as given, so the region code must match the stored value exactly.
        return DBHelper.ELECTRONICS_BRAND.query(DBHelper.db(), "Location = ?", new String[]{location}, "_id", null);
    }
}
