package com.androidquery.db.sqlite;

/**
 * Stand-in for the object store's Selector (see DbUtils): a query over one bean class' table,
 * optionally narrowed by a WhereBuilder; DbUtils.findAll / findFirst run it.
 */
public class Selector {
	private final Class<?> entityType;
	private WhereBuilder where;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(WhereBuilder whereBuilder) {
		this.where = whereBuilder;
		return this;
	}

	public Selector where(String columnName, String op, Object value) {
		this.where = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The selection, or null for every row. */
	public WhereBuilder getWhere() {
		return where;
	}
}
