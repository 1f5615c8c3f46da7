package com.xpoplarsoft.framework.db;

import com.xpoplarsoft.framework.parameter.SystemParameter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the host framework's SQL component: runs the SQL it is given over JDBC, with the
 * URL, user and password of the system parameters jdbc.url, jdbc.user and jdbc.password.
 */
public class SQLFactory {

	private static Log log = LogFactory.getLog(SQLFactory.class);

	private static SQLFactory instance = new SQLFactory();

	public static SQLFactory getSqlComponent() {
		return instance;
	}

	/**
	 * A query that fails is logged and gives null.
	 */
	public DBResult queryInfo(String sql) {
		SystemParameter parameter = SystemParameter.getInstance();
		try (Connection conn = DriverManager.getConnection(parameter.getParameter("jdbc.url"),
				parameter.getParameter("jdbc.user"), parameter.getParameter("jdbc.password"));
				Statement statement = conn.createStatement();
				ResultSet rs = statement.executeQuery(sql)) {
			DBResult result = new DBResult();
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					row.putIfAbsent(meta.getColumnLabel(i).toLowerCase(Locale.ROOT), rs.getObject(i));
				}
				result.addRow(row);
			}
			return result;
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("query failed [" + sql + "]", e);
			}
			return null;
		}
	}
}
