package me.welmetec.login;

import org.bukkit.Bukkit;

public final class ServerVersion {
	private final String version;

	private ServerVersion(String version) {
		this.version = version;
	}

	// the version is the last part of the server class's package, e.g. org.bukkit.craftbukkit.v1_8_R3
	public static ServerVersion current() {
		String pkg = Bukkit.getServer().getClass().getPackage().getName();
		// Takes the text after the last dot. A package name with no dot gives the whole name.
		return new ServerVersion(pkg.substring(pkg.lastIndexOf('.') + 1));
	}

	public String getVersion() {
		return version;
	}

	public int getNumber() {
		// All digits are run together, so v1_8_R3 gives 183. A name with no digits throws
		// NumberFormatException.
		return Integer.parseInt(version.replaceAll("[^0-9]", ""));
	}
}
