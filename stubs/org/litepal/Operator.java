// Stand-in for the LitePal ORM library (not served): the SQLite work behind LitePal, LitePalSupport
// and FluentQuery. One table per model class (named after the class), one column per declared
// non-static, non-transient field of a stored type; the field "id" is the row id.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Operator {
    /**
     * The database file name is fixed here, whereas LitePal takes the database name and version
     * from litepal.xml.
     */
    static final String DB_NAME = "litepal.db";
    static final String ID = "id";

    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Set<String> createdTables = new HashSet<>();

    private Operator() {
    }

    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app == context) return;
        if (helper != null) helper.close();
        context = app;
        helper = null;
        createdTables.clear();
    }

    static synchronized SQLiteDatabase database() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(context) has not been called");
        }
        if (helper == null) {
            // The version is always 1 and onCreate and onUpgrade do nothing, so no schema upgrade
            // ever runs. LitePal alters its tables when the litepal.xml version rises, but here a
            // table made by an earlier run keeps its old columns, because CREATE TABLE IF NOT
            // EXISTS leaves it unchanged.
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** Opens the database and creates the model's table if this is its first use. */
    static synchronized SQLiteDatabase tableFor(Class<?> modelClass) {
        SQLiteDatabase db = database();
        String table = tableName(modelClass);
        // Each table is created on its class's first use after initialize. LitePal instead creates
        // the tables in the litepal.xml mapping list when it opens the database.
        if (createdTables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columnFields(modelClass)) {
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** Stored fields of the model and its superclasses below LitePalSupport, the id field excluded. */
    static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlType(field.getType()) == null || field.getName().equalsIgnoreCase(ID)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equalsIgnoreCase(ID) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) return "INTEGER";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
        // A field of any other type gets no column and columnFields skips it, whereas LitePal also
        // stores java.util.Date fields, for one.
        return null;
    }

    static ContentValues toValues(Object model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columnFields(model.getClass())) {
            Object v = field.get(model);
            String name = field.getName();
            if (v == null) values.putNull(name);
            else if (v instanceof String) values.put(name, (String) v);
            else if (v instanceof Boolean) values.put(name, (Boolean) v ? 1 : 0);
            else if (v instanceof Double || v instanceof Float) values.put(name, ((Number) v).doubleValue());
            else values.put(name, ((Number) v).longValue());
        }
        return values;
    }

    static <T> T fromCursor(Class<T> modelClass, Cursor cursor) throws ReflectiveOperationException {
        Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        T model = constructor.newInstance();
        long rowId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
        setId(model, rowId);
        for (Field field : columnFields(modelClass)) {
            int i = cursor.getColumnIndex(field.getName());
            if (i < 0) continue;
            Class<?> t = field.getType();
            if (cursor.isNull(i)) {
                if (!t.isPrimitive()) field.set(model, null);
            } else if (t == String.class) field.set(model, cursor.getString(i));
            else if (t == int.class || t == Integer.class) field.set(model, cursor.getInt(i));
            else if (t == long.class || t == Long.class) field.set(model, cursor.getLong(i));
            else if (t == short.class || t == Short.class) field.set(model, cursor.getShort(i));
            else if (t == byte.class || t == Byte.class) field.set(model, (byte) cursor.getInt(i));
            else if (t == boolean.class || t == Boolean.class) field.set(model, cursor.getInt(i) != 0);
            else if (t == double.class || t == Double.class) field.set(model, cursor.getDouble(i));
            else if (t == float.class || t == Float.class) field.set(model, cursor.getFloat(i));
        }
        return model;
    }

    /** Writes the row id into the model's id field, if it has one. */
    static void setId(Object model, long rowId) throws IllegalAccessException {
        Field id = idField(model.getClass());
        if (id == null) return;
        if (id.getType() == int.class || id.getType() == Integer.class) id.set(model, (int) rowId);
        else id.set(model, rowId);
    }

    static long getId(Object model) throws IllegalAccessException {
        Field id = idField(model.getClass());
        Object v = id != null ? id.get(model) : null;
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    /** Inserts the model (its id field then holds the new row id), or updates its row when it has an id that is stored. */
    public static synchronized boolean save(Object model) {
        try {
            SQLiteDatabase db = tableFor(model.getClass());
            String table = tableName(model.getClass());
            ContentValues values = toValues(model);
            long id = getId(model);
            if (id > 0 && db.update(table, values, ID + " = ?", new String[]{String.valueOf(id)}) > 0) {
                setId(model, id);
                return true;
            }
            long rowId = db.insert(table, null, values);
            if (rowId == -1) return false;
            setId(model, rowId);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * isEager is ignored, so this stub loads no associated models, unlike LitePal, which loads
     * them when isEager is true.
     */
    public static synchronized <T> T find(Class<T> modelClass, long id, boolean isEager) {
        List<T> rows = query(modelClass, ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static synchronized int update(Class<?> modelClass, ContentValues values, long id) {
        return tableFor(modelClass).update(tableName(modelClass), values, ID + " = ?", new String[]{String.valueOf(id)});
    }

    public static synchronized int delete(Class<?> modelClass, long id) {
        return tableFor(modelClass).delete(tableName(modelClass), ID + " = ?", new String[]{String.valueOf(id)});
    }

    /** Runs SELECT * with the where clause and its bound arguments, order, limit and offset. */
    static synchronized <T> List<T> query(Class<T> modelClass, String where, String[] whereArgs,
                                          String order, Integer limit, Integer offset) {
        SQLiteDatabase db = tableFor(modelClass);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(tableName(modelClass));
        List<String> args = new ArrayList<>();
        if (where != null && !where.trim().isEmpty()) {
            sql.append(" WHERE ").append(where);
            if (whereArgs != null) for (String a : whereArgs) args.add(a);
        }
        if (order != null && !order.trim().isEmpty()) sql.append(" ORDER BY ").append(order);
        if (limit != null || offset != null) {
            sql.append(" LIMIT ? OFFSET ?");
            args.add(String.valueOf(limit != null ? limit : -1));
            args.add(String.valueOf(offset != null ? offset : 0));
        }
        List<T> rows = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) rows.add(fromCursor(modelClass, cursor));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
