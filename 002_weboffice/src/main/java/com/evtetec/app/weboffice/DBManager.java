/*
 * Opens a JDBC connection from the url, user and password in /db.properties and keeps it in the
 * public field Conn, which GetMaxID and other callers use until CloseConnection. OpenConnection
 * must succeed first, because the other methods use Conn without checking it.
 */
package com.evtetec.app.weboffice;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class DBManager
	{
		public Connection Conn;

		/**
		 * 按db.properties打开数据库连接
		 */
		public boolean OpenConnection()
		{
			Properties props = new Properties();
			try (InputStream in = DBManager.class.getResourceAsStream("/db.properties"))
			{
				props.load(in);
				Conn = DriverManager.getConnection(props.getProperty("url"), props.getProperty("user"), props.getProperty("password"));
				return true;
			}
			catch (Exception e)
			{
				// Any failure, including a missing properties file, is printed and returns false.
				System.out.println(e.toString());
				return false;
			}
		}

		public void CloseConnection()
		{
			try
			{
				Conn.close();
			}
			catch (SQLException e)
			{
				System.out.println(e.toString());
			}
		}

		/**
		 * 下一个可用ID：字段最大值加1，空表为1
		 */
		public int GetMaxID(String table, String field)
		{
			try (Statement stmt = Conn.createStatement(); ResultSet result = stmt.executeQuery("select max(" + field + ") from " + table))
			{
				result.next();
				// max() over an empty table is NULL, which getInt reads as 0, giving 1; a maximum
				// of 5 gives 6.
				return result.getInt(1) + 1;
			}
			catch (SQLException e)
			{
				throw new RuntimeException(e);
			}
		}

		public java.sql.Date GetDate()
		{
			return new java.sql.Date(System.currentTimeMillis());
		}
	}
