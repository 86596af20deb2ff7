// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public interface Player extends HumanEntity, CommandSender {
	boolean hasPermission(String permission);

	void kickPlayer(String message);

	boolean isOnline();

	long getFirstPlayed();

	long getLastPlayed();

	void sendPluginMessage(Plugin source, String channel, byte[] message);

	void playSound(Location location, Sound sound, float volume, float pitch);
}
