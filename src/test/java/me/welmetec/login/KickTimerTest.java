package me.welmetec.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Collections;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

class KickTimerTest extends BehindLicence {

	@Test
	void idlePlayerIsRemindedAndKickedAfterTheKickTimeSetInMessagesYml() throws Exception {
		load();
		File messages = new File(plugin.getDataFolder(), "messages.yml");
		// messages.yml is written between load and enable, so enable reads kick-time 20 from it.
		write(messages, "messages:\n  kick-time: 20\n  chat:\n    enabled: true\n    register: '&aUse /register'\n");
		enable();
		CraftPlayer idle = server.join("Steve"), quick = server.join("Alex");
		type(quick, "/register senha123 senha123");

		// 400 ticks (20 s at 20 ticks a second) leave the idle player online with two reminders.
		// One more tick kicks it.
		server.tick(400);
		assertTrue(idle.isOnline());
		assertEquals(2, Collections.frequency(idle.received, "§aUse /register"));
		server.tick(1);
		assertFalse(idle.isOnline());
		assertEquals("[kick] " + Language.messages$kick_message, last(idle));
		// The player who registered is not kicked.
		assertTrue(quick.isOnline());
		YamlConfiguration written = YamlConfiguration.loadConfiguration(messages);
		assertEquals("&aUse /register", written.getString("messages.chat.register"));
		// The login line was missing from the written file, and it is added with its default while
		// the custom line is kept.
		assertEquals("&aUtilize /login <senha>", written.getString("messages.chat.login"));
	}
}
