/*
 * Saves an article's stored properties as one row, and a later save with the same gid replaces the
 * earlier one.
 */
package com.galvanix.ichat.db;

import com.galvanix.ichat.bean.Article;

/**
 * Articles published from this device, one row per gid.
 */
public class ArticleDBManager {

    private static final ArticleDBManager manager = new ArticleDBManager();

    private ArticleDBManager() {
    }

    public static ArticleDBManager getManager() {
        return manager;
    }

    public void save(Article article) {
        DBHelper.ARTICLE.insert(DBHelper.db(), DBHelper.ARTICLE.values(article));
    }
}
