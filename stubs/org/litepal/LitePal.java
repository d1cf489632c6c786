// Replacement for LitePal: a small class-to-table mapper over android.database.sqlite.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LitePal {
    private static final List<Class<?>> TYPES = Arrays.asList(String.class, int.class, Integer.class,
            long.class, Long.class, boolean.class, Boolean.class, float.class, Float.class, double.class, Double.class);
    private static final Set<Class<?>> created = new HashSet<>();
    private static Context context;
    private static SQLiteDatabase db;

    public static synchronized void initialize(Context c) {
        context = c.getApplicationContext();
        db = null;
        created.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        // Always opens this one file name, while real LitePal takes the database name and version
        // from litepal.xml.
        if (db == null) db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        return db;
    }

    /** Columns of a model class: its own non-static, non-transient fields of a supported type. */
    public static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            int m = f.getModifiers();
            // Only these types become columns, while real LitePal also stores others such as Date.
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || !TYPES.contains(f.getType())) continue;
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    /** Table name of a model class; the table is created on first use. */
    public static synchronized String table(Class<?> type) {
        String name = type.getSimpleName().toLowerCase(Locale.ROOT);
        if (created.add(type)) {
            // A table that already exists stays as it is, so a field added later gets no column,
            // while real LitePal alters its tables when the version in litepal.xml goes up.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(type)) {
                Class<?> t = f.getType();
                String kind = t == String.class ? "TEXT"
                        : t == float.class || t == Float.class || t == double.class || t == Double.class ? "REAL" : "INTEGER";
                sql.append(", \"").append(f.getName()).append("\" ").append(kind);
            }
            getDatabase().execSQL(sql.append(")").toString());
        }
        return name;
    }

    public static <T> List<T> findAll(Class<T> type) {
        return query(type, null, null);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    static <T> List<T> query(Class<T> type, String where, String[] args) {
        List<T> result = new ArrayList<>();
        List<Field> fields = columns(type);
        try (Cursor c = getDatabase().query("\"" + table(type) + "\"", null, where, args, null, null, "id")) {
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Field idField = LitePalSupport.class.getDeclaredField("baseObjId");
            idField.setAccessible(true);
            while (c.moveToNext()) {
                T item = ctor.newInstance();
                if (item instanceof LitePalSupport) idField.setLong(item, c.getLong(c.getColumnIndexOrThrow("id")));
                for (Field f : fields) f.set(item, read(c, c.getColumnIndexOrThrow(f.getName()), f.getType()));
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i) && !t.isPrimitive()) return null;
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }
}
