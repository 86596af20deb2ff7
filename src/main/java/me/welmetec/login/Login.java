/*
 * Plugin entry point. onEnable runs the verification step and, only if it passes, reads the server
 * mode and starts packet support, the storage backend, messages, commands, listeners and lobbies
 * in that order, then sets validInit. onDisable tears down the backend, listeners and tasks only
 * when that flag is set.
 */
package me.welmetec.login;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

public class Login extends JavaPlugin {
	private static ServerType serverType;
	private static Login instance;
	public static boolean validInit;
	public static boolean tfake;
	public static final PrefixedLogger LOGGER = new PrefixedLogger("TLogin");

	/**
	 * Storing the instance at construction means getInstance already works inside onEnable.
	 */
	public Login() {
		instance = this;
	}

	@Override
	public void onEnable() {
		saveDefaultConfig();

		String username = Login.getInstance().getConfig().getString("username");
		String password = Login.getInstance().getConfig().getString("password");

		Verifier validator = new Verifier(username, password, "TLogin");
		boolean init = validator.verify(false);
		if(init) {
			new Updater("TLogin", "1.1").run();
		}
		if(init) {
			serverType = ServerType.fromName(getConfig().getString("mode"));

			// On an unsupported server version the plugin is disabled before any backend or
			// listener is created, and validInit stays false.
			if(!PacketSender.initialize()) {
				setEnabled(false);
				LOGGER.severe("Versao do servidor nao suportada (" + ServerVersion.current().getVersion() + ")");
				LOGGER.info("Versoes compativeis: v1_8_R3");
				return;
			}

			Backend.createBackend();
			Language.makeLanguage();
			BaseCommand.makeCommands();
			if(serverType != ServerType.UTILS) {
				LoginListener.makeListeners();
			}
			Lobby.setupLobbies();

			tfake = Bukkit.getPluginManager().getPlugin("TFake") != null;
			Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");

			validInit = true;

			LOGGER.info("O plugin foi ativado.");
			return;
		}
		setEnabled(false);
	}

	@Override
	public void onDisable() {
		// Cleanup is skipped when startup failed, so a backend that was never created is never
		// touched.
		if(validInit) {
			Backend.getInstance().destroy();
			HandlerList.unregisterAll(this);
			Bukkit.getScheduler().cancelTasks(this);
		}
		instance = null;

		LOGGER.info("O plugin foi desativado.");
	}

	public static Login getInstance() {
		return instance;
	}

	public static ServerType getServerType() {
		return serverType;
	}

}
