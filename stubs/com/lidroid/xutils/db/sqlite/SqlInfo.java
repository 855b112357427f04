/* Stand-in for xUtils 2 (com.lidroid.xutils), written for this app: an SQL statement with its bind arguments,
 * run by DbUtils.execNonQuery. */
package com.lidroid.xutils.db.sqlite;

public class SqlInfo {
	private final String sql;
	private final Object[] bindArgs;

	public SqlInfo(String sql, Object... bindArgs) {
		this.sql = sql;
		this.bindArgs = bindArgs;
	}

	public String getSql() {
		return sql;
	}

	public Object[] getBindArgs() {
		return bindArgs;
	}
}
