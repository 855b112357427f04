/* Stand-in for xUtils 2 (com.lidroid.xutils), written for this app: a WHERE condition for DbUtils. Values are
 * kept apart as bind arguments ("?"); a null value compared with "=" becomes IS NULL. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<Object> bindArgs = new ArrayList<Object>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().and(columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		if (sql.length() > 0) {
			sql.append(" AND ");
		}
		if (value == null) {
			sql.append(columnName).append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
		} else {
			sql.append(columnName).append(' ').append(op).append(" ?");
			bindArgs.add(value);
		}
		return this;
	}

	WhereBuilder and(WhereBuilder other) {
		sql.append(" AND (").append(other.sql).append(')');
		bindArgs.addAll(other.bindArgs);
		return this;
	}

	/** 条件中 "?" 对应的值，按出现顺序 */
	public List<Object> getBindArgs() {
		return bindArgs;
	}

	/** 条件的SQL文本（不含 WHERE） */
	@Override
	public String toString() {
		return sql.toString();
	}
}
