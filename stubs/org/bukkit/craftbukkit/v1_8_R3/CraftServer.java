// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftServer {
	private final List<CraftPlayer> online = new CopyOnWriteArrayList<CraftPlayer>();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Messenger messenger = new Messenger();
	private final SimpleCommandMap commandMap = new SimpleCommandMap();

	// becomes Bukkit.getServer(); a new server starts with no event handlers registered
	public CraftServer() {
		HandlerList.unregisterAll();
		Bukkit.setServer(this);
	}

	public List<CraftPlayer> getOnlinePlayers() {
		return Collections.unmodifiableList(new ArrayList<CraftPlayer>(online));
	}

	// case-insensitive exact name among online players, else null
	public CraftPlayer getPlayer(String name) {
		for (CraftPlayer player : online) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Messenger getMessenger() {
		return messenger;
	}

	public SimpleCommandMap getCommandMap() {
		return commandMap;
	}

	public String getIp() {
		return "localhost";
	}

	public int getPort() {
		return 25565;
	}

	// sends the message to every online player; returns how many got it
	public int broadcastMessage(String message) {
		int count = 0;
		for (CraftPlayer player : online) {
			player.sendMessage(message);
			count++;
		}
		return count;
	}

	// instantiates the main class named by plugin.yml on the context classloader and adds it to the plugin manager (not enabled)
	public JavaPlugin loadPlugin() throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		String main = JavaPlugin.describe(loader).getString("main");
		if (main == null) {
			throw new IllegalArgumentException("no plugin.yml naming a main class on the class path");
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(main, true, loader).getDeclaredConstructor().newInstance();
		pluginManager.addPlugin(plugin);
		return plugin;
	}

	// a player connects: PlayerLoginEvent, then (if allowed) online + PlayerJoinEvent; a refused player is returned offline holding "[kick] message"
	public CraftPlayer join(String name) {
		return join(new CraftPlayer(this, name));
	}

	public CraftPlayer join(CraftPlayer player) {
		PlayerLoginEvent login = new PlayerLoginEvent(player);
		pluginManager.callEvent(login);
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			player.receive("[kick] " + login.getKickMessage());
			return player;
		}
		player.setOnline(true);
		online.add(player);
		PlayerJoinEvent join = new PlayerJoinEvent(player, player.getName() + " entrou");
		pluginManager.callEvent(join);
		if (join.getJoinMessage() != null) {
			broadcastMessage(join.getJoinMessage());
		}
		return player;
	}

	// called by CraftPlayer.quit()
	public void removePlayer(CraftPlayer player) {
		online.remove(player);
	}

	// runs the scheduler that many ticks (20 a second)
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
		}
	}
}
