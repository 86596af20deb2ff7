/*
 * Stores login accounts in one SQLite table in plugins/TLogin/accounts.db. Writes go through
 * executeAsync onto a cached thread pool and return at once. Reads go through query, which submits
 * to the same pool and blocks until it gets either a row set already moved to its first row or
 * null. When Login.tfake is set, each account method first swaps the name through the fake-player
 * check. One Connection is shared by all pool threads, and getConnection reopens it on demand.
 */
package me.welmetec.login;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class SQLiteAccounts extends Backend {

	/**
	 * The path is relative to the process working directory.
	 */
	private File file = new File("plugins/TLogin/accounts.db");
	private Connection connection;
	private ExecutorService executor;

	public SQLiteAccounts() {

		try {
			// A failure here is only logged; the connection attempt below still goes ahead.
			if (!this.file.exists()) {
				this.file.getParentFile().mkdirs();
				this.file.createNewFile();
			}
		} catch (IOException ex) {
			LOGGER.log(Level.WARNING, "Unexpected error while creating file accounts.db: ", ex);
		}

		this.executor = Executors.newCachedThreadPool();

		this.connect();

		// This runs synchronously through execute, so the table exists before the constructor
		// returns. The name column has no unique constraint, and the lookups below read only the
		// first matching row.
		this.execute("CREATE TABLE IF NOT EXISTS tlogin ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "name VARCHAR(36),"
				+ "email VARCHAR(255),"
				+ "password TEXT,"
				+ "register LONG,"
				+ "lastlogin LONG"
				+ ");");
	}

	@Override
	public final void register(String username, String password) {

		// If the named player is online and isFake reports them, the name returned by getReal is
		// used for the row instead. Every account method below repeats this step.
		if (Login.tfake) {
			Player p;
			if ((p = Bukkit.getPlayer(username)) != null) {
				if (me.welmetec.fake.bukkit.Bukkit.isFake(p)) {
					username = me.welmetec.fake.bukkit.Bukkit.getReal(p);
				}
			}
		}

		// A new row starts with email "Nenhum", which getEmail and EmailCommand treat as no
		// address, and with register and lastlogin both set to the current time in milliseconds.
		// The password is stored Base64-encoded, and checkPassword decodes it again.
		this.executeAsync("INSERT INTO tlogin (name, email, password, register, lastlogin) VALUES (?, ?, ?, ?, ?)", username, "Nenhum",
				new String(Base64.getEncoder().encode(password.getBytes()), Charset.forName("UTF-8")),
				System.currentTimeMillis(), System.currentTimeMillis());
	}

	@Override
	public final void setEmail(String username, String email) {

		if (Login.tfake) {
			Player p;
			if ((p = Bukkit.getPlayer(username)) != null) {
				if (me.welmetec.fake.bukkit.Bukkit.isFake(p)) {
					username = me.welmetec.fake.bukkit.Bukkit.getReal(p);
				}
			}
		}

		// This is only queued; if no row matches the name, nothing changes.
		this.executeAsync("UPDATE tlogin SET email = ? WHERE name = ?", email, username);
	}

	@Override
	public final void setPassword(String username, String password) {

		if (Login.tfake) {
			Player p;
			if ((p = Bukkit.getPlayer(username)) != null) {
				if (me.welmetec.fake.bukkit.Bukkit.isFake(p)) {
					username = me.welmetec.fake.bukkit.Bukkit.getReal(p);
				}
			}
		}

		this.executeAsync("UPDATE tlogin SET password = ? WHERE name = ?", new String(Base64.getEncoder().encode(password.getBytes())), username);
	}

	@Override
	public final String getEmail(String username) {

		if (Login.tfake) {
			Player p;
			if ((p = Bukkit.getPlayer(username)) != null) {
				if (me.welmetec.fake.bukkit.Bukkit.isFake(p)) {
					username = me.welmetec.fake.bukkit.Bukkit.getReal(p);
				}
			}
		}

		// Reads the first matching row, on which query has already placed the cursor. No row and a
		// read error both give "Nenhum".
		CachedRowSet rs = this.query("SELECT email FROM tlogin WHERE name = ?", username);
		if (rs == null)
			return "Nenhum";
		try {
			return rs.getString("email");
		} catch (SQLException ex) {
		}
		return "Nenhum";
	}

	@Override
	public final boolean checkPassword(String username, String password) {

		if (Login.tfake) {
			Player p;
			if ((p = Bukkit.getPlayer(username)) != null) {
				if (me.welmetec.fake.bukkit.Bukkit.isFake(p)) {
					username = me.welmetec.fake.bukkit.Bukkit.getReal(p);
				}
			}
		}

		CachedRowSet rs = this.query("SELECT password FROM tlogin WHERE name = ?", username);
		if (rs == null)
			return false;
		try {
			// Decodes the stored value as UTF-8 and compares it exactly, so "Secret12" does not
			// match "secret12".
			if (!password.equals(new String(Base64.getDecoder().decode(rs.getString("password")), Charset.forName("UTF-8")))) {
				return false;
			}
			// lastlogin is updated only on a match, and the update is queued, so true is returned
			// before it is written.
			this.executeAsync("UPDATE tlogin SET lastlogin = ? WHERE name = ?", System.currentTimeMillis(), username);
			return true;
		} catch (SQLException ex) {
			LOGGER.log(Level.WARNING, "Failed check password for \"" + username + "\": ", ex);
			return false;
		}
	}

	@Override
	public final boolean isRegistered(String username) {

		if (Login.tfake) {
			Player p;
			if ((p = Bukkit.getPlayer(username)) != null) {
				if (me.welmetec.fake.bukkit.Bukkit.isFake(p)) {
					username = me.welmetec.fake.bukkit.Bukkit.getReal(p);
				}
			}
		}

		// query returns null when no row matches, so any returned row means the name is
		// registered.
		if (this.query("SELECT * FROM tlogin WHERE name = ?", username) != null) {
			return true;
		}
		return false;
	}

	@Override
	public final String getExactName(String username) {

		if (Login.tfake) {
			Player p;
			if ((p = Bukkit.getPlayer(username)) != null) {
				if (me.welmetec.fake.bukkit.Bukkit.isFake(p)) {
					username = me.welmetec.fake.bukkit.Bukkit.getReal(p);
				}
			}
		}

		// Matches names case-insensitively. If "Steve" is stored, "steve" returns "Steve", while
		// "Steve" returns null because the stored name equals the input.
		CachedRowSet rs = this.query("SELECT * FROM tlogin WHERE LOWER(`name`) = ?", username.toLowerCase());
		try {
			if (rs != null) {
				if (!rs.getString("name").equals(username)) {
					return rs.getString("name");
				}
			}
		} catch (SQLException ex) {
		}
		return null;
	}

	@Override
	public final void destroy() {

		this.closeConnection();
		this.file = null;
		this.connection = null;
		this.executor = null;
	}

	@Override
	public final void closeConnection() {

		if (this.isConnected()) {
			try {
				this.connection.close();
			} catch (SQLException e) {
				LOGGER.log(Level.WARNING, "Could not close SQLite connection: ", e);
			}
		}
	}

	private boolean isConnected() {

		try {
			if (this.connection != null && !this.connection.isClosed()) {
				return true;
			}
		} catch (SQLException e) {
			LOGGER.log(Level.WARNING, "SQLite error: ", e);
		}
		return false;
	}

	private Connection getConnection() {

		// Reopens the connection lazily whenever it is missing or closed.
		if (!this.isConnected()) {
			this.connect();
		}
		return this.connection;
	}

	private void connect() {

		if (!this.isConnected()) {
			try {
				// Loads the driver class so DriverManager can find it. If the class is missing,
				// this is logged as severe and the connection stays unset.
				Class.forName("org.sqlite.JDBC");

				// Tells a first connect apart from a reconnect, and only for the log message.
				boolean firstConnect = (this.connection == null);
				this.connection = DriverManager.getConnection("jdbc:sqlite:" + this.file);
				if (firstConnect) {
					LOGGER.info("Connected to SQLite!");
				} else {
					LOGGER.info("Reconnected on SQLite!");
				}
			} catch (SQLException e) {
				LOGGER.log(Level.WARNING, "Could not open SQLite connection: ", e);
			} catch (ClassNotFoundException e) {
				LOGGER.log(Level.SEVERE, "Could not find Driver of SQLite!");
			}
		}
	}

	@Override
	public final void execute(String sql, Object... vars) {

		try {
			// Runs on the calling thread. SQL errors are logged rather than thrown, so callers
			// cannot tell that a write failed.
			PreparedStatement ps = this.prepareStatement(sql, vars);
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			LOGGER.log(Level.WARNING, "Could not execute SQL: ", e);
		}
	}

	@Override
	public final void executeAsync(final String sql, final Object... vars) {

		// A cached pool starts threads as needed, so two queued writes can run at the same time
		// with no ordering between them.
		this.executor.execute(() -> {
			this.execute(sql, vars);
		});
	}

	public final PreparedStatement prepareStatement(String sql, Object... vars) {

		try {
			PreparedStatement ps = this.getConnection().prepareStatement(sql);
			// Parameters are bound in order from index 1. For "UPDATE tlogin SET email = ? WHERE
			// name = ?" with (email, username), email fills index 1 and username fills index 2.
			for (int i = 0; i < vars.length; ++i) {
				ps.setObject(i + 1, vars[i]);
			}
			return ps;
		} catch (SQLException e) {
			LOGGER.log(Level.WARNING, "Could not Prepare Statement: ", e);
		}
		return null;
	}

	// Runs the query on the executor and waits; null when no row matched
	@Override
	public final CachedRowSet query(String query, Object... vars) {

		CachedRowSet rowSet = null;
		try {
			Future<CachedRowSet> future;
			if ((future = this.executor.submit(new Callable<CachedRowSet>() {

				private CachedRowSet queryRows() {

					try {
						PreparedStatement ps = SQLiteAccounts.this.prepareStatement(query, vars);
						ResultSet rs = ps.executeQuery();
						// Copies the result into a disconnected CachedRowSet, so the statement and
						// result set can be closed here while the caller can still read the rows.
						CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
						crs.populate(rs);
						rs.close();
						ps.close();
						// Moves the cursor to the first row, which is why callers can read
						// getString directly; an empty result becomes null.
						if (crs.next()) {
							return crs;
						}
						return null;
					} catch (Exception e) {
						LOGGER.log(Level.WARNING, "Could not Execute Query: ", e);
					}
					return null;
				}

				@Override
				public final CachedRowSet call() throws Exception {
					return this.queryRows();
				}
			})).get() != null)
				rowSet = future.get();
		} catch (Exception ex) {
			LOGGER.log(Level.WARNING, "Could not Call FutureTask: ", ex);
		}
		return rowSet;
	}
}
