package me.welmetec.login;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Wraps one YAML file, and every set writes the whole file back at once.
 */
public final class ConfigFile {
	private final File file;
	private final YamlConfiguration config;

	private ConfigFile(File file) {
		this.file = file;
		this.config = YamlConfiguration.loadConfiguration(file);
	}

	// loads <data folder>/<name>.yml, made when absent
	public static ConfigFile load(String name) {
		File file = new File(Login.getInstance().getDataFolder(), name + ".yml");
		try {
			if(!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
		} catch(IOException ex) {
			Login.LOGGER.log(Level.WARNING, "Falha ao criar " + file + ": ", ex);
		}
		return new ConfigFile(file);
	}

	public boolean contains(String path) {
		return config.contains(path);
	}

	public Object get(String path) {
		return config.get(path);
	}

	/**
	 * Saves on each call, so a burst of sets writes the file once per value. A failed save is
	 * logged and the value stays only in memory.
	 */
	public void set(String path, Object value) {
		config.set(path, value);
		try {
			config.save(file);
		} catch(IOException ex) {
			Login.LOGGER.log(Level.WARNING, "Falha ao salvar " + file + ": ", ex);
		}
	}
}
