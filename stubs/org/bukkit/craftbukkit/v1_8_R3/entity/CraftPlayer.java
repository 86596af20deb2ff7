// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

// everything that reaches the player is printed as "[name] line" and kept in received
public class CraftPlayer implements Player {
	private final CraftServer server;
	private final String name;
	private final UUID uniqueId;
	private final EntityPlayer handle;
	private final PlayerInventory inventory = new PlayerInventory();
	private final long firstPlayed;
	private volatile boolean online;

	// read by hasPermission
	public final Set<String> permissions = new CopyOnWriteArraySet<String>();
	// lines this player received, in order
	public final List<String> received = new CopyOnWriteArrayList<String>();
	// bytes of each plugin message sent to this player
	public final List<byte[]> pluginMessages = new CopyOnWriteArrayList<byte[]>();

	public CraftPlayer(CraftServer server, String name) {
		this.server = server;
		this.name = name;
		this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.handle = new EntityPlayer(new PlayerConnection(new Consumer<String>() {
			@Override
			public void accept(String line) {
				receive(line);
			}
		}));
		this.firstPlayed = System.currentTimeMillis();
	}

	public void receive(String line) {
		received.add(line);
		System.out.println("[" + name + "] " + line);
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return uniqueId;
	}

	@Override
	public void sendMessage(String message) {
		receive(message);
	}

	@Override
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	@Override
	public long getFirstPlayed() {
		return firstPlayed;
	}

	@Override
	public long getLastPlayed() { // a stand-in player last played when it was made
		return firstPlayed;
	}

	@Override
	public Location getLocation() {
		return new Location(0, 64, 0);
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public void closeInventory() {
		receive("[inventory closed]");
	}

	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		receive("[sound] " + sound.name() + " " + volume + " " + pitch);
	}

	// the channel must be registered as outgoing for the plugin
	@Override
	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		if (!server.getMessenger().isOutgoingChannelRegistered(source, channel)) {
			throw new IllegalArgumentException("Plugin " + source.getName() + " is not registered to send on channel " + channel);
		}
		pluginMessages.add(message.clone());
		receive("[plugin message] " + channel);
	}

	// PlayerKickEvent; unless cancelled: "[kick] reason", then quit()
	@Override
	public void kickPlayer(String message) {
		if (!online) {
			return;
		}
		PlayerKickEvent event = new PlayerKickEvent(this, message);
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			return;
		}
		receive("[kick] " + event.getReason());
		quit();
	}

	// the player leaves: PlayerQuitEvent, offline, quit message broadcast
	public void quit() {
		if (!online) {
			return;
		}
		PlayerQuitEvent event = new PlayerQuitEvent(this, name + " saiu");
		server.getPluginManager().callEvent(event);
		online = false;
		server.removePlayer(this);
		if (event.getQuitMessage() != null) {
			server.broadcastMessage(event.getQuitMessage());
		}
	}

	// the player types a line: "/label args" is a command, anything else chat ("<name> line" to everyone online)
	public void chat(String line) {
		if (!online) {
			throw new IllegalStateException(name + " is not online");
		}
		if (line.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, line);
			server.getPluginManager().callEvent(event);
			if (event.isCancelled()) {
				return;
			}
			if (!server.getCommandMap().dispatch(this, event.getMessage().substring(1))) {
				sendMessage("Comando desconhecido.");
			}
			return;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, line);
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			return;
		}
		server.broadcastMessage("<" + name + "> " + event.getMessage());
	}
}
