/*
 * Logger that prepends a bracketed tag to every message and passes records up to the Bukkit server
 * logger; forModule chains tags, e.g. "[Login] [DB] ".
 */
package me.welmetec.login;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

public final class PrefixedLogger extends Logger {
	private String prefix;

	public PrefixedLogger(String name) {
		this(Bukkit.getLogger(), "[" + name + "] ");
	}

	private PrefixedLogger(Logger parent, String prefix) {
		// Records reach Bukkit's handlers through the parent.
		super(prefix, null);

		setParent(parent);
		setLevel(Level.ALL);
		this.prefix = prefix;
	}

	@Override
	public final void log(LogRecord record) {
		record.setMessage(prefix + record.getMessage());
		super.log(record);
	}

	public final PrefixedLogger forModule(String moduleName) {
		return new PrefixedLogger(getParent(), prefix + "[" + moduleName + "] ");
	}

}
