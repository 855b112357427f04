/* Stand-in for xUtils 2 (com.lidroid.xutils), written for this app: a query on one entity table for
 * DbUtils.findFirst/findAll. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a query on one entity type: where sets its condition, and() extends that condition, and
 * only the last orderBy counts.
 */
public class Selector {
	private final Class<?> entityType;
	private WhereBuilder where;
	private String orderBy;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		where = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector where(WhereBuilder whereBuilder) {
		where = whereBuilder;
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		where.and(columnName, op, value);
		return this;
	}

	public Selector and(WhereBuilder whereBuilder) {
		where.and(whereBuilder);
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBy = columnName + (desc ? " DESC" : " ASC");
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** WHERE 条件中 "?" 对应的值 */
	public List<Object> getBindArgs() {
		return where == null ? new ArrayList<Object>() : where.getBindArgs();
	}

	/** 表名之后的部分：" WHERE ... ORDER BY ..."，可能为空 */
	@Override
	public String toString() {
		return (where == null ? "" : " WHERE " + where) + (orderBy == null ? "" : " ORDER BY " + orderBy);
	}
}
