/*
 * Static helpers for the SearchHistory table through the xUtils DbManager obtained from
 * AppHelper.getDaoConfig(null). Every method fetches the manager, runs one operation, and catches
 * DbException by printing it, so callers never see database failures. Histories are partitioned by
 * an integer type: reads and bulk deletes filter on it, and saving keeps only the newest row per
 * text within a type.
 */
package com.alsavia.mall.support;

import com.alsavia.mall.model.SearchHistory;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SearchHistoryDbUtils {
    /**
     * 根据类型查找搜索历史
     */
    public static List<SearchHistory> findHistoryByType(int type) {
        // Always returns a list; it is empty when there are no rows or the query fails.
        List<SearchHistory> histories = new ArrayList<>();
        try {
            DbManager dbManager = x.getDb(AppHelper.getDaoConfig(null));
            List<SearchHistory> data = dbManager.selector(SearchHistory.class)
                .where("type", "=", type)
                .findAll();

            // findAll may give null when nothing matches, which leaves the list empty.
            if (data != null) {
                histories.addAll(data);
            }
            return histories;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return histories;
    }

    /**
     * 根据类型保存搜索历史
     */
    public static void saveHistory(String text, int type) {
        final SearchHistory history = new SearchHistory(text);
        history.setType(type);

        try {
            DbManager dbManager = x.getDb(AppHelper.getDaoConfig(null));
            // The delete below relies on this call having set the id of the saved row.
            dbManager.saveOrUpdate(history);
            // A text searched again is kept once, as the newest row of its type.
            SqlInfo older = new SqlInfo("DELETE FROM search_history WHERE type = ? AND name = ? AND id <> ?");
            older.addBindArg(new KeyValue("type", type));
            older.addBindArg(new KeyValue("name", text));
            // Excluding the new id keeps only this row; for example, text "a" saved as id 3 and
            // later as id 7 leaves only row 7.
            older.addBindArg(new KeyValue("id", history.getId()));
            dbManager.executeUpdateDelete(older);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** 删除 */
    public static void deleteHistory(SearchHistory history) {
        try {
            DbManager dbManager = x.getDb(AppHelper.getDaoConfig(null));
            // Removes the row identified by this entity.
            dbManager.delete(history);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** 根据类型删除所有 */
    public static void deleteHistoryByType(int type) {
        try {
            DbManager dbManager = x.getDb(AppHelper.getDaoConfig(null));
            // Removes every row of the given type.
            dbManager.delete(SearchHistory.class, WhereBuilder.b("type", "=", type));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
