// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

// every registered handler, of every plugin, in registration order
public final class HandlerList {
	/**
	 * Unlike Bukkit, this list is not split by event type or sorted by priority.
	 */
	private static final List<RegisteredListener> HANDLERS = new CopyOnWriteArrayList<RegisteredListener>();

	private HandlerList() {
	}

	public static void register(RegisteredListener listener) {
		HANDLERS.add(listener);
	}

	public static List<RegisteredListener> getRegisteredListeners() {
		return new ArrayList<RegisteredListener>(HANDLERS);
	}

	public static List<RegisteredListener> getRegisteredListeners(Plugin plugin) {
		List<RegisteredListener> list = new ArrayList<RegisteredListener>();
		for (RegisteredListener listener : HANDLERS) {
			if (listener.getPlugin() == plugin) {
				list.add(listener);
			}
		}
		return list;
	}

	public static void unregisterAll(Plugin plugin) {
		for (RegisteredListener listener : HANDLERS) {
			if (listener.getPlugin() == plugin) {
				HANDLERS.remove(listener);
			}
		}
	}

	public static void unregisterAll() {
		HANDLERS.clear();
	}
}
