/*
 * Stand-in for Microsoft SQL Server, which is not to be had here: a JDBC driver for URLs
 * jdbc:standin:<H2 database>. It opens that H2 database in its SQL Server mode, creates the tables
 * with sql/kuchenbasar.sql when the database has none yet, and rewrites the one T-SQL form that H2
 * lacks, convert(varchar, X, 104), to FORMATDATETIME(X, 'dd.MM.yyyy') in the SQL the program
 * prepares. Nothing else. kuchenbasar.properties names this class and the URL.
 */
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class SqlServerStandIn implements Driver {

	private static final String PREFIX = "jdbc:standin:";
	private static final String MODE = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
	private static final String SCHEMA = "sql/kuchenbasar.sql";

	static {
		try {
			DriverManager.registerDriver(new SqlServerStandIn());
		} catch (SQLException ex) {
			throw new ExceptionInInitializerError(ex);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		Connection h2 = new org.h2.Driver().connect("jdbc:h2:" + url.substring(PREFIX.length()) + MODE, info);
		try (Statement stmt = h2.createStatement();
				ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'")) {
			rs.next();
			if (rs.getInt(1) == 0) {
				// statements are separated by ';' at the end of a line; '--' starts a comment line
				String script = new String(Files.readAllBytes(Paths.get(SCHEMA)), StandardCharsets.UTF_8)
						.replaceAll("(?m)^\\s*--.*$", "");
				for (String sql : script.split(";\\s*(\\r?\\n|$)"))
					if (!sql.isBlank())
						stmt.execute(sql);
			}
		} catch (java.io.IOException ex) {
			h2.close();
			throw new SQLException("Schema " + SCHEMA + " nicht lesbar: " + ex.getMessage(), ex);
		}
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
				new Class<?>[] { Connection.class }, (proxy, method, args) -> {
					if (method.getName().equals("prepareStatement") && args[0] instanceof String)
						args[0] = ((String) args[0]).replaceAll(
								"(?i)convert\\s*\\(\\s*varchar\\s*,\\s*([^,()]+?)\\s*,\\s*104\\s*\\)",
								"FORMATDATETIME($1, 'dd.MM.yyyy')");
					try {
						return method.invoke(h2, args);
					} catch (InvocationTargetException ex) {
						throw ex.getCause();
					}
				});
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
