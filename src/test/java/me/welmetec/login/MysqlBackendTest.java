package me.welmetec.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

/**
 * Needs a MySQL server on localhost:3306 with a tlogin database and user.
 */
class MysqlBackendTest extends BehindLicence {
	Connection db;

	String row(String column) throws Exception {
		// Reads Steve's row through a separate JDBC connection, not the plugin's.
		try(ResultSet rs = db.createStatement().executeQuery("SELECT " + column + " FROM tlogin WHERE name = 'Steve'")) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	void accountsLiveInTheMysqlTable() throws Exception {
		db = DriverManager.getConnection("jdbc:mysql://localhost:3306/tlogin?useSSL=false", "tlogin", "tlogin");
		// Dropped first, so the plugin has to create the table on enable.
		db.createStatement().execute("DROP TABLE IF EXISTS tlogin");
		start("backend.type", "mysql", "backend.host", "localhost", "backend.username", "tlogin", "backend.password", "tlogin");
		assertTrue(db.getMetaData().getTables(null, null, "tlogin", null).next());

		CraftPlayer steve = server.join("Steve");
		type(steve, "/register senha123 senha123");
		assertEquals("c2VuaGExMjM=", row("password"));
		assertEquals("Nenhum", row("email"));

		steve.quit();
		steve = server.join("Steve");
		type(steve, "/login errada12");
		assertEquals("§cSenha incorreta! Você tem mais 119 tentativas", last(steve));
		type(steve, "/login senha123");
		assertTrue(steve.received.contains("[sound] LEVEL_UP 1.0 1.0"));
		type(steve, "/email registrar steve@example.com");
		assertEquals("steve@example.com", row("email"));
		type(steve, "/changepassword novasenha1 novasenha1");
		// The password column now holds the new password's stored form.
		assertEquals("bm92YXNlbmhhMQ==", row("password"));

		// The case check also holds with this backend.
		assertEquals("[kick] " + Language.messages$kick_case_sensitive.replace("{nick}", "Steve"), last(server.join("steve")));

		Field field = MysqlBackend.class.getDeclaredField("connection");
		field.setAccessible(true);
		Connection connection = (Connection) field.get(Backend.getInstance());
		// onDisable runs here and plugin is nulled, so the @AfterEach method does not call it
		// again.
		plugin.onDisable();
		plugin = null;
		assertTrue(connection.isClosed());
		db.close();
	}

	@Test
	void anUnreachableServerIsLoggedNotThrown() throws Exception {
		int port;
		// The port is taken and then freed, so nothing listens on it.
		try(ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		List<String> logged = new CopyOnWriteArrayList<>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage() + " " + record.getThrown());
			}
			public void flush() {}
			public void close() {}
		};
		// The backend logs to the Minecraft logger, where this handler collects the records.
		Logger.getLogger("Minecraft").addHandler(handler);

		start("backend.type", "mysql", "backend.host", "localhost", "backend.port", port);
		CraftPlayer alex = server.join("Alex");
		type(alex, "/register senha123 senha123");
		type(alex, "/login senha123");
		// With no connection, getEmail still returns "Nenhum".
		assertEquals("Nenhum", Backend.getInstance().getEmail("Alex"));
		Logger.getLogger("Minecraft").removeHandler(handler);

		assertTrue(logged.stream().anyMatch(line -> line.startsWith("[TLogin] [Backend] Could not open MySQL connection: ")));
		// At least two failed statements are logged instead of thrown.
		assertTrue(logged.stream().filter(line -> line.startsWith("[TLogin] [Backend] Could not execute SQL: ")).count() >= 2, logged::toString);
		// No exception got as far as the command or event handling, which would log these
		// prefixes.
		assertFalse(logged.stream().anyMatch(line -> line.startsWith("Unhandled") || line.startsWith("Could not pass")), logged::toString);
		// The player never gets the generic command error.
		assertFalse(alex.received.contains("Ocorreu um erro interno ao executar este comando."));
	}
}
