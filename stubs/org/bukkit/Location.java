// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit;

public final class Location {
	public Location(double x, double y, double z) {
	}
}
