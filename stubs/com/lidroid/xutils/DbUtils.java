// Stand-in for xUtils 2 (com.lidroid.xutils.DbUtils): stores plain entity objects in SQLite
// (database "xUtils.db"). Each entity class gets a table named after the class, with a column per
// field of a type SQLite can hold (numbers, boolean, String, byte[], Date) or that has a converter
// registered in ColumnConverterFactory; other fields (and static/transient ones) are not stored.
// A field "id" or "_id" of integer type is the auto-increment primary key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    private static final Map<String, DbUtils> instances = new HashMap<>();

    private final SQLiteDatabase db;
    private final Map<Class<?>, Table> tables = new HashMap<>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized DbUtils create(Context context) {
        String path = context.getApplicationContext().getDatabasePath("xUtils.db").getPath();
        DbUtils dao = instances.get(path);
        if (dao == null) {
            dao = new DbUtils(context.getApplicationContext().openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
            instances.put(path, dao);
        }
        return dao;
    }

    /** Updates the entity's row, or inserts it (setting its new id) when it has none yet. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        Table t = table(entity.getClass());
        try {
            long id = t.idValue(entity);
            if (t.id != null && id != 0) {
                ContentValues values = t.values(entity, false);
                if (db.update(t.name, values, t.id.getName() + "=?", new String[]{String.valueOf(id)}) > 0) return;
                db.insertOrThrow(t.name, null, t.values(entity, true));
            } else {
                saveBindingId(entity);
            }
        } catch (Exception e) {
            throw e instanceof DbException ? (DbException) e : new DbException(e);
        }
    }

    /** Inserts the entity and sets its id field to the new row id. */
    public synchronized boolean saveBindingId(Object entity) throws DbException {
        Table t = table(entity.getClass());
        try {
            long rowId = db.insertOrThrow(t.name, null, t.values(entity, t.idValue(entity) != 0));
            if (t.id != null) t.setId(entity, rowId);
            return rowId != -1;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        Table t = table(entity.getClass());
        if (t.id == null) throw new DbException("no id column in " + t.name);
        try {
            db.delete(t.name, t.id.getName() + "=?", new String[]{String.valueOf(t.idValue(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        Table t = table(selector.getEntityType());
        List<T> list = new ArrayList<>();
        try (Cursor c = db.query(t.name, null, null, null, null, null, null)) {
            while (c.moveToNext()) list.add((T) t.read(c));
        } catch (Exception e) {
            throw new DbException(e);
        }
        return list;
    }

    private Table table(Class<?> type) throws DbException {
        Table t = tables.get(type);
        if (t == null) {
            try {
                t = new Table(type);
                db.execSQL(t.createSql());
            } catch (Exception e) {
                throw new DbException(e);
            }
            tables.put(type, t);
        }
        return t;
    }

    private static final class Table {
        final Class<?> type;
        final String name;
        Field id;
        final List<Field> columns = new ArrayList<>();

        Table(Class<?> type) {
            this.type = type;
            this.name = type.getName().replace('.', '_');
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || dbType(f.getType()) == null) continue;
                    f.setAccessible(true);
                    boolean isId = (f.getName().equals("id") || f.getName().equals("_id"))
                            && "INTEGER".equals(dbType(f.getType())) && id == null;
                    if (isId) id = f;
                    else columns.add(f);
                }
            }
        }

        String createSql() {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
            if (id != null) sb.append('"').append(id.getName()).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns) {
                if (sb.charAt(sb.length() - 1) != '(') sb.append(", ");
                sb.append('"').append(f.getName()).append("\" ").append(dbType(f.getType()));
            }
            return sb.append(')').toString();
        }

        long idValue(Object entity) throws IllegalAccessException {
            if (id == null) return 0;
            Object v = id.get(entity);
            return v == null ? 0 : ((Number) v).longValue();
        }

        void setId(Object entity, long rowId) throws IllegalAccessException {
            Class<?> t = id.getType();
            if (t == int.class || t == Integer.class) id.set(entity, (int) rowId);
            else id.set(entity, rowId);
        }

        ContentValues values(Object entity, boolean withId) throws IllegalAccessException {
            ContentValues cv = new ContentValues();
            if (withId && id != null) cv.put(id.getName(), idValue(entity));
            for (Field f : columns) put(cv, f.getName(), toColumn(f.getType(), f.get(entity)));
            return cv;
        }

        Object read(Cursor c) throws Exception {
            java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object entity = ctor.newInstance();
            if (id != null) setId(entity, c.getLong(c.getColumnIndexOrThrow(id.getName())));
            for (Field f : columns) {
                int i = c.getColumnIndex(f.getName());
                if (i < 0 || c.isNull(i)) continue;
                f.set(entity, fromColumn(f.getType(), c, i));
            }
            return entity;
        }
    }

    @SuppressWarnings("rawtypes")
    private static String dbType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || Date.class.isAssignableFrom(t)) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == String.class) return "TEXT";
        if (t == byte[].class) return "BLOB";
        ColumnConverter conv = ColumnConverterFactory.getColumnConverter(t);
        return conv == null ? null : conv.getColumnDbType().name();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object toColumn(Class<?> t, Object v) {
        if (v == null) return null;
        if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
        if (v instanceof Date) return ((Date) v).getTime();
        ColumnConverter conv = ColumnConverterFactory.getColumnConverter(t);
        return conv == null ? v : conv.fieldValue2ColumnValue(v);
    }

    @SuppressWarnings("rawtypes")
    private static Object fromColumn(Class<?> t, Cursor c, int i) throws Exception {
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) == 1;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == String.class) return c.getString(i);
        if (t == byte[].class) return c.getBlob(i);
        if (Date.class.isAssignableFrom(t)) return t.getConstructor(long.class).newInstance(c.getLong(i));
        ColumnConverter conv = ColumnConverterFactory.getColumnConverter(t);
        return conv.getFieldValue(c, i);
    }

    private static void put(ContentValues cv, String key, Object v) {
        if (v == null) cv.putNull(key);
        else if (v instanceof Integer) cv.put(key, (Integer) v);
        else if (v instanceof Long) cv.put(key, (Long) v);
        else if (v instanceof Short) cv.put(key, (Short) v);
        else if (v instanceof Byte) cv.put(key, (Byte) v);
        else if (v instanceof Float) cv.put(key, (Float) v);
        else if (v instanceof Double) cv.put(key, (Double) v);
        else if (v instanceof byte[]) cv.put(key, (byte[]) v);
        else cv.put(key, v.toString());
    }
}
