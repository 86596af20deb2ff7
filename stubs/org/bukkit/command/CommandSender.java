// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	String getName();
}
