/*
 * Maps a bean class to a SQLite table by reflection and does the reads and writes every DB manager
 * relies on. The constructor picks the stored fields once. createSql turns them into the table
 * definition, values and valuesFrom turn a bean or any look-alike object into ContentValues, and
 * read turns a cursor row back into a new bean. query, first and count build on read and plain
 * SQL. insert and replaceAll write with REPLACE, so a row with the same key columns takes the old
 * row's place.
 */
package com.galvanix.ichat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One table whose columns are the stored properties of a bean class: its public instance fields,
 * or, for beans that keep their properties private behind getters and setters, all its instance
 * fields (superclasses included). Rows are inserted with REPLACE on the key columns, and each row
 * has an "_id" that grows with every write, so "ORDER BY _id" is the order rows were written in.
 */
final class BeanTable<T> {

    /**
     * Managers also use the table name directly in their delete and UPDATE statements.
     */
    final String name;
    private final Class<T> type;
    /**
     * Columns of the UNIQUE constraint; each must match a stored field name or an extra column, or
     * CREATE TABLE fails. An empty array means no constraint, so every insert adds a row.
     */
    private final String[] keys;
    /**
     * TEXT columns that no field backs; values and valuesFrom never fill them, so the caller must
     * put them into the ContentValues itself.
     */
    private final String[] extraColumns;
    /**
     * Stored fields in column order, subclass fields before superclass fields.
     */
    private final List<Field> fields = new ArrayList<Field>();

    BeanTable(Class<T> type, String name, String[] keys, String... extraColumns) {
        this.type = type;
        this.name = name;
        this.keys = keys;
        this.extraColumns = extraColumns;
        // First pass: if any public instance field exists anywhere in the hierarchy, only public
        // fields are stored; otherwise private fields count too.
        boolean publicOnly = false;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isPublic(f.getModifiers()) && !Modifier.isStatic(f.getModifiers())) {
                    publicOnly = true;
                }
            }
        }
        Map<String, Boolean> seen = new HashMap<String, Boolean>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || (publicOnly && !Modifier.isPublic(m)) || !storable(f.getType())) {
                    continue;
                }
                // SQLite column names ignore case, so two fields that differ only in case would
                // make a duplicate column; the first one met, from the most derived class, wins.
                String lower = f.getName().toLowerCase(Locale.US);
                if (seen.containsKey(lower)) {
                    continue;
                }
                seen.put(lower, Boolean.TRUE);
                f.setAccessible(true);
                fields.add(f);
            }
        }
    }

    /**
     * Exactly the types that put and read know how to convert.
     */
    private static boolean storable(Class<?> t) {
        return t == String.class || t == int.class || t == Integer.class || t == long.class
                || t == Long.class || t == boolean.class || t == Boolean.class || t == double.class
                || t == Double.class || t == float.class || t == Float.class;
    }

    String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            // Names are quoted so a field named like an SQL keyword still works as a column.
            sb.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
        }
        for (String extra : extraColumns) {
            sb.append(", \"").append(extra).append("\" TEXT");
        }
        if (keys.length > 0) {
            sb.append(", UNIQUE (");
            for (int i = 0; i < keys.length; i++) {
                sb.append(i == 0 ? "\"" : ", \"").append(keys[i]).append('"');
            }
            // SQLite treats NULLs as distinct in a UNIQUE constraint, so a row with a NULL key
            // column never replaces another row.
            sb.append(") ON CONFLICT REPLACE");
        }
        return sb.append(')').toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        // Covers integer, long and boolean fields; booleans are stored as 1 or 0.
        return "INTEGER";
    }

    /** The bean's stored properties as column values. */
    ContentValues values(T bean) {
        ContentValues cv = new ContentValues();
        for (Field f : fields) {
            // A null field becomes an explicit NULL, so writing a bean overwrites every stored
            // column.
            put(cv, f.getName(), get(f, bean));
        }
        return cv;
    }

    /**
     * Column values taken from any object by property name, ignoring case (for instance a list
     * item bean of a server reply stored in a dictionary table).
     */
    ContentValues valuesFrom(Object source) {
        // A bean of the table's own type goes through values, which writes every field.
        if (type.isInstance(source)) {
            return values(type.cast(source));
        }
        ContentValues cv = new ContentValues();
        for (Field f : fields) {
            Object[] found = lookup(source, f.getName());
            // Columns the source lacks are left out entirely, so they are NULL in the new row; a
            // property that is present but null is written as NULL.
            if (found != null) {
                put(cv, f.getName(), found[0]);
            }
        }
        return cv;
    }

    /**
     * The first of the named properties that the object has (a field, or a key of a Map such as a
     * parsed JSON object), ignoring case; null when it has none of them.
     */
    static Object property(Object source, String... names) {
        // Names are tried in order, and a null value counts as missing, so property(x,
        // "AreaLevel", "Level") falls back to Level when AreaLevel is null or absent.
        for (String name : names) {
            Object[] found = lookup(source, name);
            if (found != null && found[0] != null) {
                return found[0];
            }
        }
        return null;
    }

    /**
     * Returns a one-element array so that a property present with a null value (an array holding
     * null) differs from no such property (null). For a Map, the first key equal to the name,
     * ignoring case, is used.
     */
    private static Object[] lookup(Object source, String name) {
        if (source instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) source).entrySet()) {
                if (e.getKey() != null && e.getKey().toString().equalsIgnoreCase(name)) {
                    return new Object[]{e.getValue()};
                }
            }
            return null;
        }
        // Anything that is not a Map is searched by field name, so getters are never called.
        Field from = findField(source.getClass(), name);
        return from == null ? null : new Object[]{get(from, source)};
    }

    /**
     * Searches the most derived class first and skips static fields; the match is made accessible
     * so private fields can be read.
     */
    static Field findField(Class<?> c, String name) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && f.getName().equalsIgnoreCase(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * An unreadable field reads as null rather than failing the whole row.
     */
    private static Object get(Field f, Object bean) {
        try {
            return f.get(bean);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Example: Boolean.TRUE becomes 1, Integer 7 becomes 7L, Float 1.5f becomes 1.5, and any other
     * object is stored as its toString().
     */
    private static void put(ContentValues cv, String column, Object v) {
        if (v == null) {
            cv.putNull(column);
        } else if (v instanceof Boolean) {
            cv.put(column, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Number) {
            if (v instanceof Double || v instanceof Float) {
                cv.put(column, ((Number) v).doubleValue());
            } else {
                cv.put(column, ((Number) v).longValue());
            }
        } else {
            cv.put(column, v.toString());
        }
    }

    /** A bean filled from the cursor's current row. */
    T read(Cursor c) {
        try {
            // Needs a no-argument constructor that reflection can call; a failure here or in any
            // set is wrapped in IllegalStateException.
            T bean = type.newInstance();
            for (Field f : fields) {
                int i = c.getColumnIndex(f.getName());
                // A missing or NULL column leaves the field at the value the constructor gave it.
                if (i < 0 || c.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(bean, c.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    f.set(bean, c.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(bean, c.getLong(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(bean, c.getInt(i) != 0);
                } else if (t == double.class || t == Double.class) {
                    f.set(bean, c.getDouble(i));
                } else if (t == float.class || t == Float.class) {
                    f.set(bean, c.getFloat(i));
                }
            }
            return bean;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + type.getName(), e);
        }
    }

    /** SELECT * with the given where clause (? placeholders), order and limit; null for none. */
    List<T> query(SQLiteDatabase db, String where, String[] args, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        // A null column list selects every column; read ignores _id and the extra columns unless a
        // field has that name.
        Cursor c = db.query(name, null, where, args, null, null, orderBy, limit);
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The first matching row, or null. */
    T first(SQLiteDatabase db, String where, String[] args, String orderBy) {
        // With a null orderBy, SQLite chooses which matching row comes first.
        List<T> list = query(db, where, args, orderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    int count(SQLiteDatabase db, String where, String[] args) {
        // A null where counts the whole table.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + name + (where == null ? "" : " WHERE " + where), args);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    void insert(SQLiteDatabase db, ContentValues values) {
        // REPLACE deletes the conflicting row and inserts a new one, which gets a larger _id, so a
        // replaced row moves to the end of "ORDER BY _id".
        db.insertWithOnConflict(name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Replaces the whole table with the given items, in one transaction. */
    void replaceAll(SQLiteDatabase db, Collection<?> items) {
        db.beginTransaction();
        try {
            // The old rows are removed inside the transaction, so they come back if anything
            // throws before the commit; a null list just empties the table.
            db.delete(name, null, null);
            if (items != null) {
                for (Object item : items) {
                    // Null items are skipped; the others go through valuesFrom, so both reply
                    // beans and parsed maps are accepted.
                    if (item != null) {
                        insert(db, valuesFrom(item));
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
