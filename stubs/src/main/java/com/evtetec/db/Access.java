// Stand-in of the platform's data access: plain JDBC over db.properties on the classpath.
package com.evtetec.db;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class Access {

	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static List getMultiList(String sql, List params) {
		return getMultiList(sql, params, null);
	}

	/**
	 * 查询，每行为其列值的List
	 */
	public static List getMultiList(String sql, List params, String dbIdentifier) {
		List rows = new ArrayList();
		try (Connection conn = getConnection(dbIdentifier); PreparedStatement ps = prepare(conn, sql, params);
				ResultSet rs = ps.executeQuery()) {
			int count = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				List row = new ArrayList(count);
				for (int i = 1; i <= count; i++) {
					row.add(rs.getObject(i));
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return rows;
	}

	/**
	 * 查询，每行为该类的新对象；列名去掉下划线后不分大小写对应属性名
	 */
	public static List getMultiObject(String sql, List params, Class cls) {
		List rows = new ArrayList();
		try (Connection conn = getConnection(null); PreparedStatement ps = prepare(conn, sql, params);
				ResultSet rs = ps.executeQuery()) {
			Map properties = new HashMap();
			for (PropertyDescriptor pd : Introspector.getBeanInfo(cls).getPropertyDescriptors()) {
				properties.put(pd.getName().toLowerCase(), pd);
			}
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				Object bean = cls.newInstance();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					PropertyDescriptor pd = (PropertyDescriptor) properties.get(meta.getColumnLabel(i).replace("_", "").toLowerCase());
					Object value = rs.getObject(i);
					if (pd != null && pd.getWriteMethod() != null) {
						pd.getWriteMethod().invoke(bean, pd.getPropertyType() == String.class && value != null ? value.toString() : value);
					}
				}
				rows.add(bean);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return rows;
	}

	public static boolean executeMultiUpdate(LinkedHashMap map) {
		return executeMultiUpdate(map, null);
	}

	/**
	 * 按顺序在一个事务中执行：键为SQL，值为每行一个的参数List
	 */
	public static boolean executeMultiUpdate(LinkedHashMap map, String dbIdentifier) {
		try (Connection conn = getConnection(dbIdentifier)) {
			conn.setAutoCommit(false);
			try {
				for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					try (PreparedStatement ps = conn.prepareStatement((String) entry.getKey())) {
						for (Object row : (List) entry.getValue()) {
							bind(ps, (List) row);
							ps.executeUpdate();
						}
					}
				}
				conn.commit();
				return true;
			} catch (SQLException e) {
				System.out.println(e.toString());
				conn.rollback();
				return false;
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private static PreparedStatement prepare(Connection conn, String sql, List params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		bind(ps, params);
		return ps;
	}

	private static void bind(PreparedStatement ps, List params) throws SQLException {
		for (int i = 0; params != null && i < params.size(); i++) {
			ps.setObject(i + 1, params.get(i));
		}
	}

	private static Connection getConnection(String dbIdentifier) throws SQLException {
		Properties props = new Properties();
		try (InputStream in = Access.class.getResourceAsStream("/db.properties")) {
			props.load(in);
		} catch (Exception e) {
			throw new SQLException("db.properties: " + e);
		}
		String prefix = dbIdentifier == null || "".equals(dbIdentifier) ? "" : dbIdentifier + ".";
		return DriverManager.getConnection(props.getProperty(prefix + "url"), props.getProperty(prefix + "user"),
				props.getProperty(prefix + "password"));
	}
}
