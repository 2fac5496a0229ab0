package com.androidquery.db.sqlite;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the object store's WhereBuilder (see DbUtils): builds a WHERE clause from
 * (column, operator, value) terms joined with AND. Column names and operators are checked, and
 * every value is bound as a SQL parameter, never joined into the SQL text.
 */
public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder() {
	}

	/** Starts a clause with one term, e.g. b("goods_id", "=", id). */
	public static WhereBuilder b(String columnName, String op, Object value) {
		WhereBuilder builder = new WhereBuilder();
		builder.append(null, columnName, op, value);
		return builder;
	}

	/** Adds a term that must also hold. */
	public WhereBuilder and(String columnName, String op, Object value) {
		append("AND", columnName, op, value);
		return this;
	}

	private void append(String join, String columnName, String op, Object value) {
		if (columnName == null || !columnName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw new IllegalArgumentException("bad column name: " + columnName);
		}
		String o = op == null ? "" : op.trim().toUpperCase(Locale.US);
		if (!o.matches("=|==|!=|<>|<|<=|>|>=|LIKE|NOT LIKE")) {
			throw new IllegalArgumentException("unsupported operator: " + op);
		}
		if (join != null) {
			sql.append(' ').append(join).append(' ');
		}
		sql.append('"').append(columnName).append('"');
		if (value == null && (o.equals("=") || o.equals("=="))) {
			sql.append(" IS NULL");
		} else if (value == null && (o.equals("!=") || o.equals("<>"))) {
			sql.append(" IS NOT NULL");
		} else {
			sql.append(' ').append(o).append(" ?");
			args.add(toArg(value));
		}
	}

	static String toArg(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		return String.valueOf(value);
	}

	/** The clause text, with one '?' per value. */
	public String getSql() {
		return sql.toString();
	}

	/** The values, in the order of their '?' placeholders. */
	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
