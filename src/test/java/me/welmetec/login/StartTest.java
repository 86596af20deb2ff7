package me.welmetec.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.HandlerList;
import org.junit.jupiter.api.Test;

class StartTest extends BehindLicence {

	@Test
	void withoutLicenceThePluginRefusesAndDisablesItself() throws Exception {
		load();
		// Enabling is what runs the licence check; with no user and password it must turn the
		// plugin back off.
		plugin.setEnabled(true);

		assertTrue(server.getConsoleSender().received.contains("§c[TRC] Usuario e senha nao podem ser nulos."));
		assertFalse(plugin.isEnabled());
		assertNull(Login.getInstance());
		assertNull(server.getCommandMap().getCommand("login"));
		assertTrue(HandlerList.getRegisteredListeners(plugin).isEmpty());
		// The config is expected even after the refusal, so writing it does not wait for the
		// licence.
		assertTrue(new File("plugins/TLogin/config.yml").isFile());
		plugin = null;
	}

	@Test
	void behindLicenceCommandsListenerMessagesAndChannelAreSetUp() throws Exception {
		start();

		// The updater failing to reach its site must not stop the start.
		assertTrue(server.getConsoleSender().received.contains("§c[TRCUpdater] Nao e possivel contatar o site."));
		for(String command : new String[] { "register", "registrar", "login", "logar", "changepassword", "mudarsenha", "email" }) {
			assertNotNull(server.getCommandMap().getCommand(command), command);
		}
		assertFalse(HandlerList.getRegisteredListeners(plugin).isEmpty());
		assertTrue(server.getMessenger().isOutgoingChannelRegistered(plugin, "BungeeCord"));
		assertTrue(new File("plugins/TLogin/accounts.db").isFile());

		YamlConfiguration messages = YamlConfiguration.loadConfiguration(new File("plugins/TLogin/messages.yml"));
		for(Field field : Language.class.getDeclaredFields()) {
			if(Modifier.isPublic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
				// Each public non-final Language field needs a key: a field named
				// messages$kick_message looks up messages.kick-message.
				assertTrue(messages.contains(field.getName().replace("$", ".").replace("_", "-")), field.getName());
			}
		}
		// The file keeps \n as a backslash and an n, not as a line break.
		assertEquals("&c&lSERVIDOR EXEMPLO\\n \\n&cVocê demorou demais para se autenticar.", messages.getString("messages.kick-message"));

		plugin.onDisable();
		assertTrue(HandlerList.getRegisteredListeners(plugin).isEmpty());
		plugin = null;
	}
}
