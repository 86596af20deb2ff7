// Stand-in for the Minecraft server (Spigot 1.8.8): the host program that loads and runs TLogin.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.plugin.java.JavaPlugin;

// console: "join <name>", "quit <name>", "<name> <chat line or /command>", "stop" (end of input stops too)
public final class Main {
	private static final String USAGE = "usage: join <name> | quit <name> | <name> <chat line or /command> | stop";

	private Main() {
	}

	public static void main(String[] args) throws Exception {
		final CraftServer server = new CraftServer();
		final JavaPlugin plugin;
		// Loading, enabling, each tick, each console line and disabling all hold the server's
		// monitor, so these steps never overlap; the real server runs them on its main thread
		// instead.
		synchronized (server) {
			plugin = server.loadPlugin();
			try {
				plugin.setEnabled(true);
			} catch (RuntimeException | Error exception) {
				Bukkit.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin, exception);
			}
		}
		Timer timer = new Timer("Server thread", true);
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				synchronized (server) {
					try {
						server.tick(1);
					} catch (RuntimeException exception) {
						Bukkit.getLogger().log(Level.SEVERE, "Error while ticking", exception);
					}
				}
			}
		}, 50, 50);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = readLine(in)) != null) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			if (line.equals("stop")) {
				break;
			}
			synchronized (server) {
				try {
					handle(server, line);
				} catch (RuntimeException exception) {
					Bukkit.getLogger().log(Level.SEVERE, "Error while handling '" + line + "'", exception);
				}
			}
		}
		timer.cancel();
		synchronized (server) {
			try {
				plugin.setEnabled(false);
			} catch (RuntimeException | Error exception) {
				Bukkit.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin, exception);
			}
		}
		System.exit(0);
	}

	private static String readLine(BufferedReader in) {
		try {
			return in.readLine();
		} catch (IOException exception) {
			return null;
		}
	}

	private static void handle(CraftServer server, String line) {
		String[] parts = line.split(" ", 2);
		if (parts.length < 2) {
			System.out.println(USAGE);
			return;
		}
		String rest = parts[1].trim();
		if (parts[0].equals("join")) {
			server.join(rest);
			return;
		}
		if (parts[0].equals("quit")) {
			CraftPlayer player = server.getPlayer(rest);
			if (player == null) {
				System.out.println(rest + " is not online");
			} else {
				player.quit();
			}
			return;
		}
		CraftPlayer player = server.getPlayer(parts[0]);
		if (player == null) {
			System.out.println(USAGE);
			return;
		}
		player.chat(parts[1]);
	}
}
