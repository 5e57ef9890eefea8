/*
 * Keeps subscribed lives in a SQLite table and mirrors them in memory, grouped by day string in
 * yyyyMMdd form. loadFromDb fills the map and removes rows for days before today. entry hands out
 * one shared object per id and day, and save writes that object's subscription state back. Map and
 * table are synced only through these calls.
 */
package com.belrefen.glive.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.ArrayMap;

import com.belrefen.glive.fragment.LiveEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class LiveInfoStore {

    private LiveDbHelper dbHelper;

    /**
     * The map is keyed by day string. entry() also adds unsubscribed entries here, so the map can
     * hold more than the table.
     */
    private Map<String, List<LiveEntry>> entriesByDate;

    public LiveInfoStore(Context context) {
        dbHelper = new LiveDbHelper(context);

        entriesByDate = new ArrayMap<>();
    }

    public final void loadFromDb() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long todayTimeMill = todayStartMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Cursor cursor = null;
        try {
            // Columns are read by index: column 1 is the live id and column 2 the day string.
            cursor = db.rawQuery("select * from glive_info", null);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(1);
                String date = cursor.getString(2);
                long date_mill = sdf.parse(date).getTime();
                // Today's rows parse to the same midnight as todayTimeMill and are kept; only rows
                // for earlier days are deleted.
                if (date_mill < todayTimeMill) {// 删除过期的数据
                    db.execSQL("delete from glive_info where gliveId = ?", new Long[]{id});
                } else {
                    LiveEntry entry = new LiveEntry();
                    entry.setId(id);
                    entry.setDate(date);
                    entry.setSubscribed(1);
                    List<LiveEntry> mEntries;
                    if (entriesByDate.containsKey(date)) {
                        mEntries = entriesByDate.get(date);
                    } else {
                        mEntries = new ArrayList<>();
                        entriesByDate.put(date, mEntries);
                    }
                    mEntries.add(entry);
                }
            }
        } catch (Exception e) {
        } finally {
            // Any exception ends the scan; entries added so far stay in the map, and the cursor
            // and database are still closed.
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

    }

    /** The entry of a live on its day (yyyyMMdd): the stored one, else a new unsubscribed one. */
    public final LiveEntry entry(long id, String date) {
        if (!entriesByDate.containsKey(date)) {
            entriesByDate.put(date, new ArrayList<LiveEntry>());
        }
        // A linear search by id; the same id stored under another day is a separate entry.
        for (LiveEntry entry : entriesByDate.get(date)) {
            if (entry.getId() == id) {
                return entry;
            }
        }
        LiveEntry entry = new LiveEntry();
        entry.setId(id);
        entry.setDate(date);
        // Storing the new entry means later calls with the same id and day return this same
        // object.
        entriesByDate.get(date).add(entry);
        return entry;
    }

    /** Keeps the entry's row in glive_info while it is subscribed, and drops it when not. */
    public final void save(LiveEntry entry) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deleting first leaves exactly one row for a subscribed id and none for an unsubscribed
        // one.
        db.execSQL("delete from glive_info where gliveId = ?", new Long[]{entry.getId()});
        if (entry.isSubscribed()) {
            db.execSQL("insert into glive_info (gliveId, date) values (?, ?)", new Object[]{entry.getId(), entry.getDate()});
        }
        db.close();
    }

    private long todayStartMillis() {
        // 获取当天零点的时间
        Calendar cur = Calendar.getInstance();
        cur.set(Calendar.HOUR_OF_DAY, 00);
        cur.set(Calendar.SECOND, 00);
        cur.set(Calendar.MINUTE, 00);
        cur.set(Calendar.MILLISECOND, 00);
        return cur.getTimeInMillis();
    }
}
