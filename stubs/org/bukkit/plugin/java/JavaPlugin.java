// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private final String name;
	private final String version;
	private final File dataFolder;
	private FileConfiguration config;
	private volatile boolean enabled;

	// reads name and version from plugin.yml on the plugin class's classloader
	public JavaPlugin() {
		YamlConfiguration description = describe(getClass().getClassLoader());
		String declared = description.getString("name");
		this.name = declared != null ? declared : getClass().getSimpleName();
		this.version = description.getString("version");
		this.dataFolder = new File("plugins", name);
	}

	// plugin.yml on that classloader; empty when absent or unreadable
	public static YamlConfiguration describe(ClassLoader loader) {
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			if (in != null) {
				return YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException exception) {
			Bukkit.getLogger().log(Level.SEVERE, "Could not read plugin.yml", exception);
		}
		return new YamlConfiguration();
	}

	@Override
	public String getName() {
		return name;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		}
		return config;
	}

	// copies the config.yml resource to the data folder when that file is absent
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (file.exists()) {
			return;
		}
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			if (in == null) {
				throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
			}
			dataFolder.mkdirs();
			Files.copy(in, file.toPath());
		} catch (IOException exception) {
			Bukkit.getLogger().log(Level.SEVERE, "Could not save config.yml to " + file, exception);
		}
	}

	public final boolean isEnabled() {
		return enabled;
	}

	// on a change, sets the flag first, then runs onEnable or onDisable
	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled) {
			return;
		}
		this.enabled = enabled;
		if (enabled) {
			onEnable();
		} else {
			onDisable();
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public String toString() {
		return name + " v" + version;
	}
}
