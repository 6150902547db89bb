/*
 * Keeps a history of recent items in the SQLite table "recent" in history.db, one row per
 * addHistory call holding a path, a title and a "last" timestamp string. getHistory reads every
 * row and sorts it newest first by parsing "last" as a long. deleteByPath and deleteAll remove
 * rows by path.
 */
package app.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import model.HistoryItem;

public class HistoryDatabase extends SQLiteOpenHelper {

    public HistoryDatabase(Context context) {
        super(context, "history.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        // getHistory reads columns by position 1 to 3, so the column order here must stay path,
        // title, last.
        db.execSQL("create table recent(id integer primary key autoincrement, path text,title text,last text)");
    }

    /**
     * Empty, so raising the version number does not change the schema.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addHistory(String path, String title, String last) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("title", title);
        values.put("last", last);
        // No check for duplicates, so opening the same path twice stores two rows; deleteByPath
        // removes all of them.
        getWritableDatabase().insert("recent", null, values);
    }

    public void deleteAll() {
        // Deletes path by path through getHistory, so a row whose "last" is not numeric makes the
        // sort throw before anything is deleted.
        ArrayList<HistoryItem> items = getHistory();
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < items.size(); i++) {
            db.delete("recent", "path =?", new String[]{String.valueOf(items.get(i).getPath())});
        }
    }

    public void deleteByPath(String path) {
        try {
            // Errors are printed and swallowed, so the caller cannot tell whether anything was
            // removed.
            getWritableDatabase().delete("recent", "path=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public ArrayList<HistoryItem> getHistory() {
        ArrayList<HistoryItem> items = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery("Select * from recent", null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(1);
                    String title = cursor.getString(2);
                    String last = cursor.getString(3);
                    HistoryItem item = new HistoryItem();
                    item.setPath(path);
                    item.setTitle(title);
                    item.setLast(last);
                    items.add(item);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        // Throws NumberFormatException if any stored "last" value is not a decimal long.
        Collections.sort(items, new HistoryComparator());
        return items;
    }

    // Newest first, by the "last" timestamp.
    private class HistoryComparator implements Comparator<HistoryItem> {

        /**
         * Reversed order: with "last" values "100" and "200", the item with 200 sorts first.
         */
        public int compare(HistoryItem lhs, HistoryItem rhs) {
            String left = lhs.getLast();
            String right = rhs.getLast();
            Long date1 = Long.parseLong(left);
            Long date2 = Long.parseLong(right);
            // Equal timestamps compare equal.
            return date2.compareTo(date1);
        }
    }

}
