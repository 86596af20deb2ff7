package me.welmetec.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.ServerSocket;
import java.util.Arrays;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

import lobby.LobbyServer;

class LobbyRedirectTest extends BehindLicence {

	// the player quits, comes back and logs in
	CraftPlayer relogin(CraftPlayer player) throws InterruptedException {
		player.quit();
		player = server.join("Steve");
		type(player, "/login senha123");
		assertTrue(player.received.contains("§aConectando..."), player.received.toString());
		return player;
	}

	@Test
	void loginConnectsToTheLobbyWithRoomAndFewestPlayers() throws Exception {
		LobbyServer busy = new LobbyServer(0, 5, 20);
		LobbyServer quiet = new LobbyServer(0, 2, 20);
		LobbyServer full = new LobbyServer(0, 1, 1);
		LobbyServer gone = new LobbyServer(0, 0, 20);
		// Closed before start, so a ping to its port is refused.
		gone.close();
		// takes the connection but never answers the ping
		ServerSocket silent = new ServerSocket(0);
		try {
			// Each entry is host:port followed by the name sent in the Connect message.
			start("lobbies.redirect", true, "lobbies.servers", Arrays.asList("localhost:" + busy.getPort() + ", busy",
					"localhost:" + quiet.getPort() + ", quiet", "localhost:" + full.getPort() + ", full", "localhost:" + gone.getPort() + ", gone",
					"localhost:" + silent.getLocalPort() + ", silent"));
			CraftPlayer player = server.join("Steve");
			type(player, "/register senha123 senha123");

			player = relogin(player);
			assertEquals(1, player.pluginMessages.size());
			// The connecting line reaches the player before the plugin message.
			assertTrue(player.received.indexOf("§aConectando...") < player.received.indexOf("[plugin message] BungeeCord"));
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(player.pluginMessages.get(0)));
			assertEquals("Connect", in.readUTF());
			// busy has more players, full has no room, and gone and silent give no answer, so
			// quiet is chosen.
			assertEquals("quiet", in.readUTF());
			// Nothing follows the server name.
			assertEquals(0, in.available());

			// no lobby with room once the refresh task has pinged again
			busy.setMax(5);
			quiet.setOnline(20);
			long begin = System.nanoTime();
			// Runs the refresh task.
			server.tick(20);
			// the pings, the silent lobby's among them, don't hold up the server's ticks
			assertTrue(System.nanoTime() - begin < 500_000_000L);
			// Lets the new ping results arrive before the next login.
			Thread.sleep(300);
			player = relogin(player);
			// With no room anywhere, no Connect message is sent, though the connecting line still
			// is.
			assertTrue(player.pluginMessages.isEmpty());
		} finally {
			busy.close();
			quiet.close();
			full.close();
			silent.close();
		}
	}
}
