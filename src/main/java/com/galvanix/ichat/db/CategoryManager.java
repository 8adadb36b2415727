/*
 * Stores the category dictionary from a server reply and reads it back by level, by id and level,
 * by parent and level, or by name keywords. Every lookup except the keyword search returns rows in
 * the order they were written. The keyword search puts rows with the larger IndustryLevel first.
 */
package com.galvanix.ichat.db;

import com.tornerio.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The product category dictionary (three levels; ParentId links a category to the one above).
 */
public class CategoryManager {

    private static final CategoryManager manager = new CategoryManager();

    private CategoryManager() {
    }

    public static CategoryManager getManager() {
        return manager;
    }

    /** Replaces the dictionary with the categories of a server reply. */
    public void saveCategoryList(List<?> categories) {
        DBHelper.CATEGORY.replaceAll(DBHelper.db(), categories);
    }

    public List<CategoryBean> queryCategoryByLevel(String level) {
        return DBHelper.CATEGORY.query(DBHelper.db(), "IndustryLevel = ?", new String[]{level}, "_id", null);
    }

    /** The category with this id on this level (a list of at most one). */
    public List<CategoryBean> queryCategoryByIndustryIdAndLevel(String industryId, String level) {
        return DBHelper.CATEGORY.query(DBHelper.db(), "IndustryId = ? AND IndustryLevel = ?",
                new String[]{industryId, level}, "_id", null);
    }

    /** The categories on this level under the given parent. */
    public List<CategoryBean> queryCategoryByLevelAndParentId(String parentId, String level) {
        return DBHelper.CATEGORY.query(DBHelper.db(), "ParentId = ? AND IndustryLevel = ?",
                new String[]{parentId, level}, "_id", null);
    }

    /** The categories whose name contains any of the keywords. */
    public List<CategoryBean> queryCategoryByKeyWord(List<String> keywords) {
        // Example: ["  pump", "", "valve"] gives "IndustryName LIKE ? OR IndustryName LIKE ?" with
        // "%pump%" and "%valve%"; the blank keyword adds nothing.
        List<String> args = new ArrayList<String>();
        StringBuilder where = new StringBuilder();
        if (keywords != null) {
            for (String keyword : keywords) {
                if (keyword == null || keyword.trim().length() == 0) {
                    continue;
                }
                where.append(where.length() == 0 ? "" : " OR ").append("IndustryName LIKE ?");
                // SQLite LIKE ignores case for ASCII letters, and a % or _ inside a keyword acts
                // as a wildcard.
                args.add("%" + keyword.trim() + "%");
            }
        }
        if (args.isEmpty()) {
            // With no usable keyword the database is not queried at all, rather than matching
            // every row.
            return new ArrayList<CategoryBean>();
        }
        return DBHelper.CATEGORY.query(DBHelper.db(), where.toString(), args.toArray(new String[args.size()]),
                "IndustryLevel DESC, _id", null);
    }
}
