// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
	private List<String> aliases = new ArrayList<String>();

	protected Command(String name) {
	}

	public List<String> getAliases() {
		return aliases;
	}

	public Command setAliases(List<String> aliases) {
		this.aliases = new ArrayList<String>(aliases);
		return this;
	}

	public abstract boolean execute(CommandSender sender, String label, String[] args);
}
