// Stand-in for the afinal library's FinalDb: a small bean store over android.database.sqlite with
// the members this app calls. One table per bean class (its name with '.' as '_'), one column per
// declared field of a basic type; the field "id" is the integer primary key.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.db.sqlite.DbModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
    private static final String DB_NAME = "afinal.db";
    private static final Map<String, FinalDb> dbs = new HashMap<String, FinalDb>();

    private final SQLiteDatabase db;
    private final Set<String> tables = new HashSet<String>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized FinalDb create(Context context) {
        String path = context.getDatabasePath(DB_NAME).getPath();
        FinalDb finalDb = dbs.get(path);
        if (finalDb == null || !finalDb.db.isOpen()) {
            finalDb = new FinalDb(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            dbs.put(path, finalDb);
        }
        return finalDb;
    }

    /** Inserts the bean. An id the caller set is kept; an unset (0/null) id is assigned and written back. */
    public synchronized void save(Object entity) {
        try {
            String table = checkTable(entity.getClass());
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                if (f.getName().equals("id")) {
                    idField = f;
                    if (v == null || ((Number) v).longValue() == 0) continue;
                }
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof Double) values.put(f.getName(), (Double) v);
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).longValue());
                else values.put(f.getName(), v.toString());
            }
            long rowId = db.insert(table, null, values);
            // Unlike afinal's save, which leaves the bean's id as it was (afinal writes it back
            // only in saveBindId), this stub sets the new row id on the bean.
            if (idField != null && rowId != -1 && !values.containsKey("id")) {
                Class<?> t = idField.getType();
                if (t == int.class || t == Integer.class) idField.set(entity, (int) rowId);
                else idField.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** All rows of the bean's table; orderBy is an SQL ORDER BY clause such as "time desc". */
    public synchronized <T> List<T> findAll(Class<T> clazz, String orderBy) {
        List<T> list = new ArrayList<T>();
        Cursor c = db.query(checkTable(clazz), null, null, null, null, null, orderBy);
        try {
            while (c.moveToNext()) {
                T bean = clazz.getDeclaredConstructor().newInstance();
                for (Field f : columns(clazz)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(bean, c.getString(i));
                    else if (t == int.class || t == Integer.class) f.set(bean, c.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(bean, c.getLong(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(bean, c.getInt(i) != 0);
                    else f.set(bean, c.getDouble(i));
                }
                list.add(bean);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    /** Runs the given SQL as it is; each row comes back as a DbModel of column name to value. */
    public synchronized List<DbModel> findDbModelListBySQL(String sql) {
        List<DbModel> list = new ArrayList<DbModel>();
        Cursor c = db.rawQuery(sql, null);
        try {
            while (c.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    model.set(c.getColumnName(i), c.getString(i));
                }
                list.add(model);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private String checkTable(Class<?> clazz) {
        String table = clazz.getName().replace('.', '_');
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(clazz)) {
                if (f.getName().equals("id")) continue;
                Class<?> t = f.getType();
                sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
                        : (t == double.class || t == Double.class) ? " REAL" : " INTEGER");
            }
            db.execSQL(sql.append(")").toString());
        }
        return table;
    }

    /**
     * Only String, numeric and boolean fields become columns here; a Date field is skipped and
     * never stored, unlike afinal, which keeps date fields.
     */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : clazz.getDeclaredFields()) {
            int m = f.getModifiers();
            Class<?> t = f.getType();
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
            if (t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == boolean.class || t == Boolean.class || t == double.class || t == Double.class) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }
}
