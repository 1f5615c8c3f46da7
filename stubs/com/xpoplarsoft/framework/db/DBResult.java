package com.xpoplarsoft.framework.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the host framework's query result: rows of columns, found whatever their case.
 */
public class DBResult {

	private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	void addRow(Map<String, Object> row) {
		rows.add(row);
	}

	public int getRows() {
		return rows.size();
	}

	public Object getObject(int row, String column) {
		return rows.get(row).get(column.toLowerCase(Locale.ROOT));
	}

	public String getValue(int row, String column) {
		Object value = getObject(row, column);
		return value == null ? null : value.toString();
	}
}
