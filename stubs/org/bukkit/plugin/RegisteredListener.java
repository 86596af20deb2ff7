// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.plugin;

import java.lang.reflect.Method;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

// one @EventHandler method of a listener, with its plugin and priority
public final class RegisteredListener {
	private final Plugin plugin;
	private final Listener listener;
	/**
	 * Bukkit's version holds an EventExecutor, not a Method or an event type.
	 */
	private final Method method;
	private final EventPriority priority;
	private final Class<? extends Event> eventType;

	public RegisteredListener(Plugin plugin, Listener listener, Method method, EventPriority priority, Class<? extends Event> eventType) {
		this.plugin = plugin;
		this.listener = listener;
		this.method = method;
		this.priority = priority;
		this.eventType = eventType;
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public Listener getListener() {
		return listener;
	}

	public Method getMethod() {
		return method;
	}

	public EventPriority getPriority() {
		return priority;
	}

	public Class<? extends Event> getEventType() {
		return eventType;
	}
}
