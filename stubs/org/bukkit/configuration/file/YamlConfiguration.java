// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Unlike Bukkit's YamlConfiguration, header comments at the top of a file are neither read nor
 * written back on save.
 */
public class YamlConfiguration extends FileConfiguration {

	// a missing or unreadable file gives an empty configuration
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.isFile()) {
			try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				config.load(reader);
			} catch (IOException | YAMLException exception) {
				Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, exception);
			}
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(reader);
		} catch (YAMLException exception) {
			Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", exception);
		}
		return config;
	}

	private void load(Reader reader) {
		Object data = new Yaml().load(reader);
		// A document whose top level is not a map, such as a list, loads as an empty configuration
		// with nothing logged, where Bukkit reports it as invalid.
		if (data instanceof Map) {
			copyInto(root, (Map<?, ?>) data);
		}
	}

	// keys become strings, nested maps become LinkedHashMaps
	private static void copyInto(Map<String, Object> target, Map<?, ?> source) {
		for (Map.Entry<?, ?> entry : source.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Map) {
				Map<String, Object> section = new LinkedHashMap<String, Object>();
				copyInto(section, (Map<?, ?>) value);
				value = section;
			}
			target.put(String.valueOf(entry.getKey()), value);
		}
	}

	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setIndent(2);
		options.setAllowUnicode(true);
		String dump = new Yaml(options).dump(root);
		return "{}\n".equals(dump) ? "" : dump;
	}

	// creates the parent folders
	public void save(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			writer.write(saveToString());
		}
	}
}
