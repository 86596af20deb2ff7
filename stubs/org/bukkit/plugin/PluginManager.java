// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class PluginManager {
	private final List<Plugin> plugins = new CopyOnWriteArrayList<Plugin>();

	public void addPlugin(Plugin plugin) {
		plugins.add(plugin);
	}

	public Plugin getPlugin(String name) {
		for (Plugin plugin : plugins) {
			if (plugin.getName().equals(name)) {
				return plugin;
			}
		}
		return null;
	}

	// keeps every method declared in the listener's class (any visibility, static too) annotated @EventHandler with one Event parameter
	public void registerEvents(Listener listener, Plugin plugin) {
		// Scans only the listener's own declared methods, while Bukkit also takes public inherited
		// ones.
		for (Method method : listener.getClass().getDeclaredMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler == null) {
				continue;
			}
			Class<?>[] parameters = method.getParameterTypes();
			if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
				Bukkit.getLogger().severe(plugin.getName() + " attempted to register an invalid EventHandler method signature: " + method);
				continue;
			}
			method.setAccessible(true);
			HandlerList.register(new RegisteredListener(plugin, listener, method, handler.priority(), parameters[0].asSubclass(Event.class)));
		}
	}

	// calls the matching handlers from LOWEST to MONITOR; a failing handler is logged and the rest still run
	public void callEvent(Event event) {
		List<RegisteredListener> matching = new ArrayList<RegisteredListener>();
		for (RegisteredListener listener : HandlerList.getRegisteredListeners()) {
			// Matching by isInstance lets a handler for a parent event type receive every subclass
			// event, and cancelled events still reach handlers marked ignoreCancelled, unlike
			// Bukkit.
			if (listener.getEventType().isInstance(event)) {
				matching.add(listener);
			}
		}
		Collections.sort(matching, new Comparator<RegisteredListener>() {
			@Override
			public int compare(RegisteredListener a, RegisteredListener b) {
				return a.getPriority().compareTo(b.getPriority());
			}
		});
		for (RegisteredListener listener : matching) {
			try {
				listener.getMethod().invoke(listener.getListener(), event);
			} catch (InvocationTargetException exception) {
				Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + listener.getPlugin().getName(), exception.getCause());
			} catch (IllegalAccessException exception) {
				Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + listener.getPlugin().getName(), exception);
			}
		}
	}
}
