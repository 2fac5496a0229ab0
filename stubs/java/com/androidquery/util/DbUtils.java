package com.androidquery.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.androidquery.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the xUtils-style object store the app imports as com.androidquery.util.DbUtils
 * (not part of the served android-query jar): a small working store over android.database.sqlite.
 * All beans live in one database file, "beiqi.db". Each bean class gets one table, named after
 * its simple class name and created on first use, with a column per non-static, non-transient
 * field of a simple type (String and char as TEXT; int, long, short, byte and boolean (0/1), and
 * their boxes, as INTEGER; double and float as REAL). A field named "id" is the key; an integral
 * one is an INTEGER PRIMARY KEY AUTOINCREMENT that save assigns back to the bean. Beans are
 * rebuilt through their no-argument constructor. Every value in a where clause is bound as a
 * SQL parameter. Failures surface as DbException.
 */
public class DbUtils {
	public static final String DB_NAME = "beiqi.db";

	private static DbUtils instance;

	private final Context appContext;
	private final SQLiteDatabase db;
	private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	private DbUtils(Context appContext) {
		this.appContext = appContext;
		this.db = appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/** The store of the context's application; one shared instance per application. */
	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.appContext != app || !instance.db.isOpen()) {
			instance = new DbUtils(app);
		}
		return instance;
	}

	/** Inserts the bean as a new row; an integral id is assigned back to it. */
	public void save(Object entity) throws DbException {
		Table t = table(entity.getClass());
		try {
			ContentValues cv = values(t, entity, null, !t.autoId);
			long rowId = db.insertOrThrow(t.quoted, t.id != null ? t.id.getName() : null, cv);
			if (t.autoId) {
				Class<?> type = t.id.getType();
				if (type == long.class || type == Long.class) {
					t.id.set(entity, rowId);
				} else {
					t.id.set(entity, (int) rowId);
				}
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException("save failed for " + t.name, e);
		}
	}

	/** Saves every bean of the list in one transaction. */
	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				save(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Writes the bean's row, found by id; only the named columns, or all of them if none named. */
	public void update(Object entity, String... columns) throws DbException {
		Table t = table(entity.getClass());
		requireId(t);
		update(t, entity, "\"id\" = ?", new String[] { String.valueOf(get(t.id, entity)) }, columns);
	}

	/** Writes the bean's values (only the named columns, or all) into every row the clause selects. */
	public void update(Object entity, WhereBuilder where, String... columns) throws DbException {
		Table t = table(entity.getClass());
		update(t, entity, where == null ? null : where.getSql(), where == null ? null : where.getArgs(), columns);
	}

	/** Removes the bean's row, found by id; a null bean is ignored. */
	public void delete(Object entity) throws DbException {
		if (entity == null) {
			return;
		}
		Table t = table(entity.getClass());
		requireId(t);
		delete(t, "\"id\" = ?", new String[] { String.valueOf(get(t.id, entity)) });
	}

	/** Removes the rows of the class' table that the clause selects (all rows for a null clause). */
	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		delete(table(entityType), where == null ? null : where.getSql(), where == null ? null : where.getArgs());
	}

	/** Removes each bean of the list by id, in one transaction. */
	public void deleteAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				delete(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Removes every row of the class' table. */
	public void deleteAll(Class<?> entityType) throws DbException {
		delete(table(entityType), null, null);
	}

	/** Every stored bean of the class (an empty list when there are none). */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, null, false);
	}

	/** The beans the selector selects (an empty list when there are none). */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		WhereBuilder w = selector.getWhere();
		return (List<T>) query(selector.getEntityType(), w == null ? null : w.getSql(),
				w == null ? null : w.getArgs(), false);
	}

	/** The first bean the selector selects, or null. */
	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		WhereBuilder w = selector.getWhere();
		List<?> list = query(selector.getEntityType(), w == null ? null : w.getSql(),
				w == null ? null : w.getArgs(), true);
		return list.isEmpty() ? null : (T) list.get(0);
	}

	/** The number of stored beans of the class. */
	public long count(Class<?> entityType) throws DbException {
		Table t = table(entityType);
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT COUNT(*) FROM " + t.quoted, null);
			return c.moveToFirst() ? c.getLong(0) : 0;
		} catch (Exception e) {
			throw new DbException("count failed for " + t.name, e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// ---- internals ----

	private static final class Table {
		final String name;
		final String quoted;
		final List<Field> columns = new ArrayList<Field>();
		Field id;
		boolean autoId;

		Table(String name) {
			this.name = name;
			this.quoted = "\"" + name + "\"";
		}
	}

	private synchronized Table table(Class<?> type) throws DbException {
		Table t = tables.get(type);
		if (t != null) {
			return t;
		}
		t = new Table(type.getSimpleName());
		Set<String> names = new HashSet<String>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
						|| sqlType(f.getType()) == null || !names.add(f.getName())) {
					continue;
				}
				f.setAccessible(true);
				t.columns.add(f);
				if (f.getName().equals("id")) {
					t.id = f;
					t.autoId = "INTEGER".equals(sqlType(f.getType())) && f.getType() != boolean.class
							&& f.getType() != Boolean.class;
				}
			}
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t.quoted).append(" (");
		for (int i = 0; i < t.columns.size(); i++) {
			Field f = t.columns.get(i);
			sql.append(i == 0 ? "" : ", ").append('"').append(f.getName()).append("\" ");
			sql.append(f == t.id && t.autoId ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()));
		}
		if (t.columns.isEmpty()) {
			throw new DbException("no storable fields in " + type.getName());
		}
		sql.append(')');
		Cursor c = null;
		try {
			db.execSQL(sql.toString());
			// A table left by an older bean version gains the columns it lacks.
			Set<String> existing = new HashSet<String>();
			c = db.rawQuery("PRAGMA table_info(" + t.quoted + ")", null);
			while (c.moveToNext()) {
				existing.add(c.getString(c.getColumnIndex("name")));
			}
			for (Field f : t.columns) {
				if (!existing.contains(f.getName())) {
					db.execSQL("ALTER TABLE " + t.quoted + " ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
				}
			}
		} catch (Exception e) {
			throw new DbException("cannot create table " + t.name, e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		tables.put(type, t);
		return t;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class || type == char.class || type == Character.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static void requireId(Table t) throws DbException {
		if (t.id == null) {
			throw new DbException("table " + t.name + " has no id field");
		}
	}

	private static Object get(Field f, Object entity) throws DbException {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException("cannot read " + f.getName(), e);
		}
	}

	/** The bean's values for the named columns (all if none named); the id only if withId. */
	private static ContentValues values(Table t, Object entity, String[] columns, boolean withId) throws DbException {
		ContentValues cv = new ContentValues();
		List<String> wanted = columns == null || columns.length == 0 ? null : Arrays.asList(columns);
		Set<String> found = new HashSet<String>();
		for (Field f : t.columns) {
			if ((f == t.id && !withId) || (wanted != null && !wanted.contains(f.getName()))) {
				continue;
			}
			found.add(f.getName());
			Object v = get(f, entity);
			String col = f.getName();
			if (v == null) {
				cv.putNull(col);
			} else if (v instanceof Boolean) {
				cv.put(col, ((Boolean) v) ? 1 : 0);
			} else if (v instanceof Long) {
				cv.put(col, (Long) v);
			} else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
				cv.put(col, ((Number) v).intValue());
			} else if (v instanceof Double || v instanceof Float) {
				cv.put(col, ((Number) v).doubleValue());
			} else {
				cv.put(col, v.toString());
			}
		}
		if (wanted != null && found.size() < new HashSet<String>(wanted).size()) {
			throw new DbException("unknown column in " + wanted + " for table " + t.name);
		}
		return cv;
	}

	private void update(Table t, Object entity, String where, String[] args, String[] columns) throws DbException {
		ContentValues cv = values(t, entity, columns, false);
		if (cv.size() == 0) {
			return;
		}
		try {
			db.update(t.quoted, cv, where, args);
		} catch (Exception e) {
			throw new DbException("update failed for " + t.name, e);
		}
	}

	private void delete(Table t, String where, String[] args) throws DbException {
		try {
			db.delete(t.quoted, where, args);
		} catch (Exception e) {
			throw new DbException("delete failed for " + t.name, e);
		}
	}

	private <T> List<T> query(Class<T> type, String where, String[] args, boolean first) throws DbException {
		Table t = table(type);
		List<T> result = new ArrayList<T>();
		String sql = "SELECT * FROM " + t.quoted + (where == null ? "" : " WHERE " + where)
				+ (t.id != null ? " ORDER BY \"id\"" : "") + (first ? " LIMIT 1" : "");
		Cursor c = null;
		try {
			Constructor<T> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				T bean = ctor.newInstance();
				for (Field f : t.columns) {
					int i = c.getColumnIndex(f.getName());
					Object v = i < 0 || c.isNull(i) ? null : read(c, i, f.getType());
					if (v != null || !f.getType().isPrimitive()) {
						f.set(bean, v);
					}
				}
				result.add(bean);
			}
		} catch (NoSuchMethodException e) {
			throw new DbException(type.getName() + " needs a no-argument constructor", e);
		} catch (Exception e) {
			throw new DbException("query failed for " + t.name, e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	private static Object read(Cursor c, int i, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return c.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return c.getLong(i);
		} else if (type == short.class || type == Short.class) {
			return c.getShort(i);
		} else if (type == byte.class || type == Byte.class) {
			return (byte) c.getInt(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (type == double.class || type == Double.class) {
			return c.getDouble(i);
		} else if (type == float.class || type == Float.class) {
			return c.getFloat(i);
		} else if (type == char.class || type == Character.class) {
			String s = c.getString(i);
			return s.isEmpty() ? null : s.charAt(0);
		}
		return c.getString(i);
	}
}
