package net.sourceforge.jtds.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import stubs.StandIns;

/**
 * Stand-in for the jTDS SQL Server driver, under its class name; not part of the app. It hands
 * every jdbc:jtds:sqlserver:// connection (the vendor's ERP database, erp_db) to the stand-ins'
 * H2 database, so no connection leaves this machine. When a password is set, it refuses a
 * connection that gives another, as the server refuses a login.
 */
public class Driver implements java.sql.Driver {
	public static volatile String password;

	static {
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		if (password != null && !url.contains(";password=" + password + ";")) {
			String user = url.replaceAll(".*;user=([^;]*);.*", "$1");
			throw new SQLException("Login failed for user '" + user + "'.", "28000", 18456);
		}
		return StandIns.connect();
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:jtds:sqlserver://");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 3;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
