/* Stand-in for xUtils 2 (com.lidroid.xutils), written for this app: a small object/table mapper over
 * android.database.sqlite with the members DBManger calls. The raw SQL in DBManger relies on its mapping:
 * table = entity class name with '.' turned into '_' (com_belnotec_app_entity_AZSortEntity); columns = the
 * non-static, non-transient fields of the class and its superclasses whose type is a primitive (or its box),
 * String, byte[] or java.util.Date, named like the field; "id" (BaseEntity.id) is the auto-increment key, left out
 * of INSERT and written back on the object after a save. A table is created by the first save of its class; reading
 * or deleting from a table that does not exist yet gives null or does nothing. boolean is stored as 0/1 and Date as
 * milliseconds. */
package com.lidroid.xutils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {
	private static final String TAG = "DbUtils";
	private static final String ID = "id";

	private final SQLiteDatabase database;
	private boolean allowTransaction;
	private boolean debug;

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Opens (or creates) the database file dbName of the app. When the stored version differs from dbVersion the
	 * listener is told first (not for a new file), then the new version is stored.
	 */
	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
		int oldVersion = db.database.getVersion();
		if (oldVersion != dbVersion) {
			if (oldVersion != 0 && listener != null) {
				listener.onUpgrade(db, oldVersion, dbVersion);
			}
			db.database.setVersion(dbVersion);
		}
		return db;
	}

	/** saveAll and delete(List) run in one transaction */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	/** 打印执行的SQL */
	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public void close() {
		database.close();
	}

	public void save(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		insert(entity, false);
	}

	/** An entity whose id is still 0 is inserted; otherwise the row with its id is replaced (or added). */
	public void saveOrUpdate(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		insert(entity, getId(entity) != 0);
	}

	public void saveAll(List<?> entities) throws DbException {
		if (allowTransaction) {
			database.beginTransaction();
		}
		try {
			for (Object entity : entities) {
				save(entity);
			}
			if (allowTransaction) {
				database.setTransactionSuccessful();
			}
		} finally {
			if (allowTransaction) {
				database.endTransaction();
			}
		}
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		return findFirst(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<?> list = query(selector.getEntityType(), selector + " LIMIT 1", selector.getBindArgs());
		return list == null || list.isEmpty() ? null : (T) list.get(0);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) query(selector.getEntityType(), selector.toString(), selector.getBindArgs());
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		if (tableExists(entityType)) {
			exec("DELETE FROM " + tableName(entityType) + " WHERE id = ?", Arrays.asList(idValue));
		}
	}

	/** Deletes the entity's row by its id; a List deletes each of its entities, null deletes nothing. */
	public void delete(Object entity) throws DbException {
		if (entity instanceof List) {
			if (allowTransaction) {
				database.beginTransaction();
			}
			try {
				for (Object item : (List<?>) entity) {
					delete(item);
				}
				if (allowTransaction) {
					database.setTransactionSuccessful();
				}
			} finally {
				if (allowTransaction) {
					database.endTransaction();
				}
			}
		} else if (entity != null) {
			deleteById(entity.getClass(), getId(entity));
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		if (tableExists(entityType)) {
			exec("DELETE FROM " + tableName(entityType) + " WHERE " + whereBuilder, whereBuilder.getBindArgs());
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		if (tableExists(entityType)) {
			exec("DELETE FROM " + tableName(entityType), new ArrayList<Object>());
		}
	}

	/** Writes the entity's values of the named columns to the rows matching whereBuilder; unknown names are skipped. */
	public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
		Class<?> entityType = entity.getClass();
		if (!tableExists(entityType)) {
			return;
		}
		Map<String, Field> columns = getColumns(entityType);
		StringBuilder set = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (String name : updateColumnNames) {
			Field field = columns.get(name);
			if (field == null || name.equals(ID)) {
				continue;
			}
			set.append(set.length() == 0 ? "" : ", ").append('"').append(name).append("\" = ?");
			args.add(getValue(field, entity));
		}
		if (args.isEmpty()) {
			return;
		}
		args.addAll(whereBuilder.getBindArgs());
		exec("UPDATE " + tableName(entityType) + " SET " + set + " WHERE " + whereBuilder, args);
	}

	public void execNonQuery(SqlInfo sqlInfo) throws DbException {
		exec(sqlInfo.getSql(), Arrays.asList(sqlInfo.getBindArgs()));
	}

	public void execNonQuery(String sql) throws DbException {
		exec(sql, new ArrayList<Object>());
	}

	/** Drops every table of the database. */
	public void dropDb() throws DbException {
		List<String> tables = new ArrayList<String>();
		try {
			Cursor cursor = database.rawQuery(
					"SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%'", null);
			while (cursor.moveToNext()) {
				tables.add(cursor.getString(0));
			}
			cursor.close();
		} catch (SQLException e) {
			throw new DbException(e.getMessage(), e);
		}
		for (String table : tables) {
			exec("DROP TABLE \"" + table + "\"", new ArrayList<Object>());
		}
	}

	private static String tableName(Class<?> entityType) {
		return entityType.getName().replace('.', '_');
	}

	/** Column name → field, the class's own fields before those of its superclasses. */
	private static Map<String, Field> getColumns(Class<?> entityType) {
		Map<String, Field> columns = new LinkedHashMap<String, Field>();
		for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
						|| columnType(field.getType()) == null || columns.containsKey(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				columns.put(field.getName(), field);
			}
		}
		return columns;
	}

	/** SQLite type of a field type, null when the type is not stored. */
	private static String columnType(Class<?> type) {
		if (type == String.class || type == char.class || type == Character.class) {
			return "TEXT";
		}
		if (type == byte[].class) {
			return "BLOB";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		if (type.isPrimitive() || type == Integer.class || type == Long.class || type == Short.class
				|| type == Byte.class || type == Boolean.class || type == Date.class) {
			return "INTEGER";
		}
		return null;
	}

	/** A value as it is written to the database. */
	private static Object toDbValue(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value ? 1 : 0;
		}
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		if (value instanceof Character) {
			return value.toString();
		}
		return value;
	}

	/** Column i of the cursor as a value of the field type, null for a NULL column. */
	private static Object readValue(Cursor cursor, int i, Class<?> type) {
		if (cursor.isNull(i)) {
			return null;
		}
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(i) != 0;
		}
		if (type == double.class || type == Double.class) {
			return cursor.getDouble(i);
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(i);
		}
		if (type == short.class || type == Short.class) {
			return cursor.getShort(i);
		}
		if (type == byte.class || type == Byte.class) {
			return (byte) cursor.getInt(i);
		}
		if (type == char.class || type == Character.class) {
			return cursor.getString(i).charAt(0);
		}
		if (type == byte[].class) {
			return cursor.getBlob(i);
		}
		if (type == Date.class) {
			return new Date(cursor.getLong(i));
		}
		return cursor.getString(i);
	}

	private static Object getValue(Field field, Object entity) throws DbException {
		try {
			return toDbValue(field.get(entity));
		} catch (IllegalAccessException e) {
			throw new DbException(e.getMessage(), e);
		}
	}

	/** The entity's id, 0 when it has none yet. */
	private static long getId(Object entity) throws DbException {
		Field idField = getColumns(entity.getClass()).get(ID);
		return idField == null ? 0 : ((Number) getValue(idField, entity)).longValue();
	}

	private void createTableIfNotExist(Class<?> entityType) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(entityType))
				.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Map.Entry<String, Field> column : getColumns(entityType).entrySet()) {
			if (!column.getKey().equals(ID)) {
				sql.append(", \"").append(column.getKey()).append("\" ").append(columnType(column.getValue().getType()));
			}
		}
		exec(sql.append(')').toString(), new ArrayList<Object>());
	}

	/** INSERT (withId false: the id is left to SQLite and set on the entity) or REPLACE with the entity's id. */
	private void insert(Object entity, boolean withId) throws DbException {
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		Field idField = null;
		for (Map.Entry<String, Field> column : getColumns(entity.getClass()).entrySet()) {
			if (column.getKey().equals(ID)) {
				idField = column.getValue();
				if (!withId) {
					continue;
				}
			}
			names.append(names.length() == 0 ? "\"" : ", \"").append(column.getKey()).append('"');
			marks.append(marks.length() == 0 ? "?" : ", ?");
			args.add(getValue(column.getValue(), entity));
		}
		String sql = (withId ? "REPLACE" : "INSERT") + " INTO " + tableName(entity.getClass()) + " (" + names
				+ ") VALUES (" + marks + ")";
		if (debug) {
			Log.d(TAG, sql);
		}
		long rowId;
		try {
			SQLiteStatement statement = database.compileStatement(sql);
			for (int i = 0; i < args.size(); i++) {
				DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
			}
			rowId = statement.executeInsert();
			statement.close();
		} catch (SQLException e) {
			throw new DbException(e.getMessage(), e);
		}
		if (idField != null && !withId) {
			try {
				if (idField.getType() == long.class || idField.getType() == Long.class) {
					idField.set(entity, rowId);
				} else {
					idField.set(entity, (int) rowId);
				}
			} catch (IllegalAccessException e) {
				throw new DbException(e.getMessage(), e);
			}
		}
	}

	private void exec(String sql, List<Object> args) throws DbException {
		if (debug) {
			Log.d(TAG, sql);
		}
		Object[] bindArgs = new Object[args.size()];
		for (int i = 0; i < bindArgs.length; i++) {
			bindArgs[i] = toDbValue(args.get(i));
		}
		try {
			database.execSQL(sql, bindArgs);
		} catch (SQLException e) {
			throw new DbException(e.getMessage(), e);
		}
	}

	private boolean tableExists(Class<?> entityType) throws DbException {
		try {
			Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { tableName(entityType) });
			cursor.moveToFirst();
			boolean exists = cursor.getInt(0) > 0;
			cursor.close();
			return exists;
		} catch (SQLException e) {
			throw new DbException(e.getMessage(), e);
		}
	}

	/** Rows of "SELECT * FROM table" + tail as new entities; null when the table does not exist. */
	private List<Object> query(Class<?> entityType, String tail, List<Object> args) throws DbException {
		if (!tableExists(entityType)) {
			return null;
		}
		String sql = "SELECT * FROM " + tableName(entityType) + tail;
		if (debug) {
			Log.d(TAG, sql);
		}
		String[] selectionArgs = new String[args.size()];
		for (int i = 0; i < selectionArgs.length; i++) {
			selectionArgs[i] = String.valueOf(toDbValue(args.get(i)));
		}
		Map<String, Field> columns = getColumns(entityType);
		List<Object> result = new ArrayList<Object>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, selectionArgs);
			Constructor<?> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				Object entity = constructor.newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field field = columns.get(cursor.getColumnName(i));
					if (field == null) {
						continue;
					}
					Object value = readValue(cursor, i, field.getType());
					if (value != null || !field.getType().isPrimitive()) {
						field.set(entity, value);
					}
				}
				result.add(entity);
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
}
