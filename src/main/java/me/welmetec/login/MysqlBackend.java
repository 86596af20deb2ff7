/*
 * Stores player accounts in a MySQL table named tlogin over one JDBC connection that all calls
 * share. Writes go through executeAsync onto a cached thread pool and return at once. Reads go
 * through query, which runs on the same pool but blocks until the result arrives, then returns a
 * detached CachedRowSet or null. Every public account method first maps a fake player to the real
 * name when Login.tfake is set, so rows are keyed on that name. getConnection reopens the
 * connection whenever isConnected finds it closed or invalid.
 */
package me.welmetec.login;

import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public final class MysqlBackend extends Backend {

	/**
	 * Opened by connect and replaced whenever it is found closed or invalid. Statements from every
	 * pool thread share it.
	 */
	private Connection connection;
	/**
	 * A cached pool creates threads as needed, so async writes and queries may run at the same
	 * time, with no order between them.
	 */
	private ExecutorService executor;
	
	// mysql 
	private String host;
	private String port;
	private String database;
	private String username;
	private String password;
	
	public MysqlBackend()
	{
		final FileConfiguration config = Login.getInstance().getConfig();
		this.host = config.getString("backend.host");
		// Using get().toString() accepts the port whether the YAML holds it as a number or as a
		// string.
		this.port = config.get("backend.port").toString();
		this.database = config.getString("backend.database");
		this.username = config.getString("backend.username");
		this.password = config.getString("backend.password");
		
		this.executor = Executors.newCachedThreadPool();	
		// The connection is opened first because the table statement below runs synchronously, so
		// the table exists before the constructor returns.
		this.connect();
		
		// utf8_bin compares names byte by byte, so name matches against this table are case
		// sensitive. That is why getExactName lowercases both sides.
		this.execute(
				MessageFormat.format("CREATE TABLE IF NOT EXISTS {0} ({1} INT AUTO_INCREMENT,{2} VARCHAR(36),{3} VARCHAR(255),{4} TEXT,{5} LONG,{6} LONG, PRIMARY KEY({7})) ENGINE=InnoDB DEFAULT CHARSET=utf8 COLLATE utf8_bin;"
						, "tlogin", "id", "name", "email", "password", "register", "lastlogin", "id"));
	}

	/**
	 * Inserts asynchronously and returns before the row exists. The email column starts as
	 * "Nenhum", the same text getEmail returns when no address is known. The password is stored as
	 * Base64 of its bytes, and both time columns hold the current epoch milliseconds.
	 */
	@Override
	public final void register(String playerName, String password) {
		if(Login.tfake) {
			Player player = Bukkit.getPlayer(playerName);
			if(player != null) {
				if(me.welmetec.fake.bukkit.Bukkit.isFake(player)) {
					playerName = me.welmetec.fake.bukkit.Bukkit.getReal(player);
				}
			}
		}
		// register
		this.executeAsync("INSERT INTO tlogin (name, email, password, register, lastlogin) VALUES (?, ?, ?, ?, ?)"
				, playerName
				, "Nenhum"
				, new String(Base64.getEncoder().encode(password.getBytes()), Charset.forName("UTF-8"))
				, System.currentTimeMillis()
				, System.currentTimeMillis());
	}

	/**
	 * Runs an asynchronous UPDATE. A name with no row changes nothing, and no error is reported.
	 */
	@Override
	public final void setEmail(String playerName, String email) {
		if(Login.tfake) {
			Player player = Bukkit.getPlayer(playerName);
			if(player != null) {
				if(me.welmetec.fake.bukkit.Bukkit.isFake(player)) {
					playerName = me.welmetec.fake.bukkit.Bukkit.getReal(player);
				}
			}
		}
		// update user email
		this.executeAsync("UPDATE tlogin SET email = ? WHERE name = ?",
				email,
				playerName);
	}
	
	@Override
	public final void setPassword(String playerName, String password) {
		if(Login.tfake) {
			Player player = Bukkit.getPlayer(playerName);
			if(player != null) {
				if(me.welmetec.fake.bukkit.Bukkit.isFake(player)) {
					playerName = me.welmetec.fake.bukkit.Bukkit.getReal(player);
				}
			}
		}
		// update user password
		this.executeAsync("UPDATE tlogin SET password = ? WHERE name = ?",
				new String(Base64.getEncoder().encode(password.getBytes())),
				playerName);
	}	

	@Override
	public final String getEmail(String playerName) {
		if(Login.tfake) {
			Player player = Bukkit.getPlayer(playerName);
			if(player != null) {
				if(me.welmetec.fake.bukkit.Bukkit.isFake(player)) {
					playerName = me.welmetec.fake.bukkit.Bukkit.getReal(player);
				}
			}
		}
		// query
		CachedRowSet rs = this.query("SELECT email FROM tlogin WHERE name = ?", playerName);
		// A null here means either no row or a failed query, and both give the default "Nenhum".
		if(rs == null) return "Nenhum";
		try {
			return rs.getString("email");
		} catch (SQLException e) {
			return "Nenhum";
		}
	}

	/**
	 * Decodes the stored Base64 value and compares it with the given password by exact string
	 * equality. Only on a match is lastlogin updated, asynchronously, before returning true. No
	 * row, a mismatch or an SQL error all return false.
	 */
	@Override
	public final boolean checkPassword(String playerName, String password) {
		if(Login.tfake) {
			Player player = Bukkit.getPlayer(playerName);
			if(player != null) {
				if(me.welmetec.fake.bukkit.Bukkit.isFake(player)) {
					playerName = me.welmetec.fake.bukkit.Bukkit.getReal(player);
				}
			}
		}
		// query
		CachedRowSet rs = this.query("SELECT password FROM tlogin WHERE name = ?", playerName);
		// rs is null
		if(rs == null) return false;
		try {
			// factor password
			if(!password.equals(new String(Base64.getDecoder().decode(rs.getString("password")), Charset.forName("UTF-8"))))
				return false;
			
			// factor lastlogin
			this.executeAsync("UPDATE tlogin SET lastlogin = ? WHERE name = ?",
					System.currentTimeMillis(),
					playerName);
			
			return true;
		} catch (SQLException e) {
			LOGGER.log(Level.WARNING, "Failed check password for \"" + playerName + "\": ", e);
			return false;
		}
	}

	@Override
	public final boolean isRegistered(String playerName) {
		if(Login.tfake) {
			Player player = Bukkit.getPlayer(playerName);
			if(player != null) {
				if(me.welmetec.fake.bukkit.Bukkit.isFake(player)) {
					playerName = me.welmetec.fake.bukkit.Bukkit.getReal(player);
				}
			}
		}
		// query returns null for an empty result as well as on error, so a database failure reads
		// as not registered.
		if(this.query("SELECT * FROM tlogin WHERE name = ?", playerName) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Looks the name up case-insensitively and returns the stored spelling only when it differs
	 * from the given one. With "Steve" stored, "steve" returns "Steve", while "Steve" returns
	 * null. No row or an error also return null.
	 */
	@Override
	public final String getExactName(String playerName) {
		if(Login.tfake) {
			Player player = Bukkit.getPlayer(playerName);
			if(player != null) {
				if(me.welmetec.fake.bukkit.Bukkit.isFake(player)) {
					playerName = me.welmetec.fake.bukkit.Bukkit.getReal(player);
				}
			}
		}
		CachedRowSet rs = this.query("SELECT * FROM tlogin WHERE LOWER(`name`) = ?", playerName.toLowerCase());
		try {
			if(rs != null) {
				if(!rs.getString("name").equals(playerName)) {
					return rs.getString("name");
				}
			}
		} catch (SQLException ex) {
			// ignore
		}
		return null;
	}

	/**
	 * Fields are cleared after the connection closes. executeAsync or query called after this
	 * finds a null executor, so destroy must be the last call on the instance.
	 */
	@Override
	public final void destroy() {
		this.closeConnection();
		this.connection = null;
		this.executor = null;
		this.password = null;
		this.username = null;
		this.database = null;
		this.port = null;
		this.host = null;
	}

	/**
	 * Reconnects lazily. If connect fails, the old or null connection is returned and the caller's
	 * prepare fails.
	 */
	private Connection getConnection() {
		if (!isConnected()) this.connect();
		return this.connection;
	}

	@Override
	public final void closeConnection() {
		if (this.isConnected()) try {
			this.connection.close();
		} catch (SQLException e) {
			LOGGER.log(Level.SEVERE, "Could not close MySQL connection: ", e);
		}
	}

	private boolean isConnected() {
		try {
			if (this.connection == null || this.connection.isClosed())
				return false;
			// isValid pings the server with a 5-second timeout. This catches connections the
			// server has dropped while isClosed still reports them as open.
			if (!this.connection.isValid(5))
				return false;
		} catch (SQLException e) {
			LOGGER.log(Level.SEVERE, "MySQL error: ", e);
			return false;
		}
		return true;
	}

	private void connect() {
		if (!isConnected())
			try {
				// Distinguishes the first open from a reconnect only for the log message. A failed
				// attempt leaves the field as it was.
				final boolean firstConnect = this.connection == null;
				this.connection = DriverManager.getConnection("jdbc:mysql://" + this.host + ":" + this.port + "/"
						+ this.database + "?verifyServerCertificate=false&useSSL=false&useUnicode=yes&characterEncoding=UTF-8"
						, this.username, this.password);
				if(firstConnect)
					LOGGER.info("Connected to MySQL!");
				else
					LOGGER.info("Reconnected on MySQL!");
			} catch (final SQLException e) {
				LOGGER.log(Level.SEVERE, "Could not open MySQL connection: ", e);
			}
	}

	@Override
	public final void execute(String sql, Object... vars) {
		// prepare returns null when preparing fails, so ps.execute then throws
		// NullPointerException. That is why it is caught alongside SQLException; nothing is
		// rethrown.
		try {
			PreparedStatement ps = prepare(sql, vars);
			ps.execute();
			ps.close();
		} catch (SQLException | NullPointerException e) {
			LOGGER.log(Level.WARNING, "Could not execute SQL: ", e);
		}
	}

	@Override
	public final void executeAsync(final String sql, final Object... vars) {
		// Returns immediately. Failures are only logged on the pool thread, so callers cannot tell
		// whether the write happened.
		this.executor.execute(() -> this.execute(sql, vars));
	}

	/**
	 * Binds vars in order to the 1-based placeholders with setObject, so the count must match the
	 * ? marks. Returns null after logging an SQLException.
	 */
	public final PreparedStatement prepare(String query, Object... vars) {
		try {
			PreparedStatement ps = this.getConnection().prepareStatement(query);
			for (int i = 0; i < vars.length; i++)
				ps.setObject(i+1, vars[i]);
			return ps;
		} catch (SQLException e) {
			LOGGER.log(Level.WARNING, "Could not Prepare Statement: ", e);
		}
		return null;
	}

	/**
	 * Runs the statement on the executor but waits on get(), so the calling thread blocks for the
	 * whole round trip. Returns null for an empty result, any failure or an interrupted wait.
	 */
	@Override
	public final CachedRowSet query(final String query, final Object... vars) {
		CachedRowSet rowSet = null;
		try {
			Future<CachedRowSet> future;
			if((future = this.executor.submit(new Callable<CachedRowSet>() {

				private CachedRowSet runQuery() {
					try {
						PreparedStatement ps = prepare(query, vars);
						ResultSet rs = ps.executeQuery();
						// Copying into a CachedRowSet keeps the rows usable after the ResultSet
						// and statement are closed below.
						CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
						crs.populate(rs);
						rs.close();
						ps.close();
						  
						// rs is empty
						if(!crs.next())
							return null;
						// The next() call above both tested for emptiness and left the set on its
						// first row, which callers read directly with getString.
						return crs;
					} catch (Exception e) {
						LOGGER.log(Level.WARNING, "Could not Execute Query: ", e);
						return null;
					}
				}

				@Override
				public final CachedRowSet call() throws Exception {
					return runQuery();
				}
			})).get() != null) {
				// The second get returns the already completed result without waiting again.
				rowSet = future.get();
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Could not Call FutureTask: ", e);
		}
		return rowSet;
	}
}
