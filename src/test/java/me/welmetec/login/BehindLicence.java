package me.welmetec.login;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.AfterEach;

// Runs the plugin in the stand-in host behind the licence check: the plugin is loaded as the host loads it,
// then what Login.onEnable runs once the check has passed runs in its order (the licence itself is never asked).
abstract class BehindLicence {
	CraftServer server;
	Login plugin;

	// a new server with the plugin loaded, its config.yml saved and changed by the settings (path, value, ...)
	void load(Object... settings) throws Exception {
		// Each load wipes the plugins folder, so no data from an earlier test is left.
		if(new File("plugins").exists()) {
			try(Stream<java.nio.file.Path> files = Files.walk(new File("plugins").toPath())) {
				// Reverse order deletes children before their folders, since File.delete fails on
				// a non-empty directory.
				files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
		server = new CraftServer();
		plugin = (Login) server.loadPlugin();
		plugin.saveDefaultConfig();
		for(int i = 0; i < settings.length; i += 2) {
			// Settings change the config in memory before enable reads it.
			plugin.getConfig().set((String) settings[i], settings[i + 1]);
		}
	}

	void enable() throws ReflectiveOperationException {
		new Updater("TLogin", "1.1").run();
		// serverType is private and static, so it is set by reflection from the mode key.
		Field serverType = Login.class.getDeclaredField("serverType");
		serverType.setAccessible(true);
		serverType.set(null, ServerType.fromName(plugin.getConfig().getString("mode")));
		assertTrue(PacketSender.initialize());
		Backend.createBackend();
		Language.makeLanguage();
		BaseCommand.makeCommands();
		// Utils mode registers no listeners, which utilsModeHasNoLoginRegisterNorListener relies
		// on.
		if(Login.getServerType() != ServerType.UTILS) {
			LoginListener.makeListeners();
		}
		Lobby.setupLobbies();
		Login.tfake = Bukkit.getPluginManager().getPlugin("TFake") != null;
		Bukkit.getMessenger().registerOutgoingPluginChannel(plugin, "BungeeCord");
		Login.validInit = true;
	}

	void start(Object... settings) throws Exception {
		load(settings);
		enable();
	}

	// the player's line, then a wait for the backend's asynchronous writes
	static void type(CraftPlayer player, String line) throws InterruptedException {
		player.chat(line);
		// This is a fixed 100 ms. A write slower than that leaves the next asserts reading old
		// data.
		Thread.sleep(100);
	}

	static String last(CraftPlayer player) {
		return player.received.get(player.received.size() - 1);
	}

	static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	@AfterEach
	void disable() {
		if(plugin != null) {
			// Players quit before onDisable, so their quit handling runs while the plugin is still
			// up.
			server.getOnlinePlayers().forEach(CraftPlayer::quit);
			plugin.onDisable();
		}
	}
}
