// Stand-in for the TFake plugin (same maker as TLogin): only what TLogin calls.
package me.welmetec.fake.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

// add an instance to the plugin manager to make TLogin see TFake as installed
public final class Bukkit implements Plugin {
	// fake nick -> real name
	public static final Map<String, String> REAL_NAMES = new ConcurrentHashMap<String, String>();

	@Override
	public String getName() {
		return "TFake";
	}

	public static boolean isFake(Player player) {
		return REAL_NAMES.containsKey(player.getName());
	}

	// the real name of a fake nick, else the player's own name
	public static String getReal(Player player) {
		String real = REAL_NAMES.get(player.getName());
		return real != null ? real : player.getName();
	}
}
