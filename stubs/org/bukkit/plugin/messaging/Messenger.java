// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.plugin.messaging;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.plugin.Plugin;

public class Messenger {
	private final Map<Plugin, Set<String>> outgoing = new HashMap<Plugin, Set<String>>();

	/**
	 * Unlike Bukkit, this stub never rejects a null or overlong channel name.
	 */
	public synchronized void registerOutgoingPluginChannel(Plugin plugin, String channel) {
		Set<String> channels = outgoing.get(plugin);
		if (channels == null) {
			channels = new HashSet<String>();
			outgoing.put(plugin, channels);
		}
		channels.add(channel);
	}

	public synchronized boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
		Set<String> channels = outgoing.get(plugin);
		return channels != null && channels.contains(channel);
	}
}
