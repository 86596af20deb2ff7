// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class SimpleCommandMap {
	private final Map<String, Command> known = new HashMap<String, Command>();

	// registers the label, fallbackPrefix:label and every alias (all lowercase); a later registration replaces an earlier one
	public synchronized boolean register(String label, String fallbackPrefix, Command command) {
		String name = label.trim().toLowerCase(Locale.ROOT);
		known.put(name, command);
		known.put(fallbackPrefix.trim().toLowerCase(Locale.ROOT) + ":" + name, command);
		for (String alias : command.getAliases()) {
			known.put(alias.trim().toLowerCase(Locale.ROOT), command);
		}
		// Bukkit returns false here when an earlier command already holds the label, and keeps
		// that one.
		return true;
	}

	public synchronized Command getCommand(String name) {
		return known.get(name.toLowerCase(Locale.ROOT));
	}

	// runs "label arg1 arg2 ..."; false when there is no such command
	public boolean dispatch(CommandSender sender, String commandLine) {
		String[] parts = commandLine.split(" ");
		if (parts.length == 0) {
			return false;
		}
		Command command = getCommand(parts[0]);
		if (command == null) {
			return false;
		}
		try {
			command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
		} catch (RuntimeException exception) {
			Bukkit.getLogger().log(Level.SEVERE, "Unhandled exception executing '" + commandLine + "' for " + sender.getName(), exception);
			sender.sendMessage("Ocorreu um erro interno ao executar este comando.");
		}
		return true;
	}
}
