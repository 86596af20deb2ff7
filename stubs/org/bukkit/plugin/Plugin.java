// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.plugin;

public interface Plugin {
	String getName();
}
