package me.welmetec.login;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.sql.rowset.CachedRowSet;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * End-to-end account flows. Each test builds a fresh server and plugin through start, or through
 * load and enable.
 */
class AccountTest extends BehindLicence {

	// the lines the player gets for the lines it types
	static List<String> answers(CraftPlayer player, String... lines) throws InterruptedException {
		// Only lines received after this point are returned, which leaves out the join messages.
		int from = player.received.size();
		for(String line : lines) {
			type(player, line);
		}
		// Copied, so later messages don't change the returned list.
		return new ArrayList<>(player.received.subList(from, player.received.size()));
	}

	// a player registered with "senha123" that joined again and is not logged in
	CraftPlayer registered(String name) throws InterruptedException {
		// Registering also logs the player in, so the player quits and rejoins to be restricted
		// again.
		type(server.join(name), "/register senha123 senha123");
		server.getPlayer(name).quit();
		return server.join(name);
	}

	static CachedRowSet row(String name) {
		return Backend.getInstance().query("SELECT * FROM tlogin WHERE name = ?", name);
	}

	@Test
	void joinRestrictsUntilRegisterThenFreesAndGivesTheInventoryBack() throws Exception {
		start();
		CraftPlayer steve = new CraftPlayer(server, "Steve");
		ItemStack sword = new ItemStack("DIAMOND_SWORD"), helmet = new ItemStack("IRON_HELMET");
		steve.getInventory().setContents(new ItemStack[] { sword });
		steve.getInventory().setArmorContents(new ItemStack[] { helmet });
		server.join(steve);

		assertTrue(LoginListener.isRestricted(steve));
		assertTrue(steve.received.contains("[subtitle] " + Language.messages$titles$register$subtitle));
		// Inventory and armour are emptied while restricted. The same objects come back after
		// registering, as assertSame checks.
		assertNull(steve.getInventory().getContents()[0]);
		assertNull(steve.getInventory().getArmorContents()[0]);

		// Registers through the alias. The reply is a sound, the title times, and a blank title
		// and subtitle.
		assertEquals(asList("[sound] LEVEL_UP 1.0 1.0", "[times] 0 20 0", "[title] ", "[subtitle] "), answers(steve, "/registrar senha123 senha123"));
		assertFalse(LoginListener.isRestricted(steve));
		assertSame(sword, steve.getInventory().getContents()[0]);
		assertSame(helmet, steve.getInventory().getArmorContents()[0]);
		CachedRowSet row = row("Steve");
		// The password column holds exactly this text. The MySQL test checks the same value.
		assertEquals("c2VuaGExMjM=", row.getString("password"));
		// "Nenhum" is what an account without an address holds.
		assertEquals("Nenhum", row.getString("email"));
		assertTrue(row.getLong("register") > 0 && row.getLong("lastlogin") > 0);
		assertEquals(asList("<Steve> oi"), answers(steve, "oi"));
	}

	@Test
	void playersOnlineAtEnableAreRestrictedToo() throws Exception {
		// The player joins between load and enable, so it is already online when the plugin
		// enables.
		load();
		CraftPlayer alex = server.join("Alex");
		alex.getInventory().setContents(new ItemStack[] { new ItemStack("STONE") });
		enable();
		assertTrue(LoginListener.isRestricted(alex));
		assertTrue(alex.received.contains("[subtitle] " + Language.messages$titles$register$subtitle));
		assertNull(alex.getInventory().getContents()[0]);
	}

	@Test
	void registerErrors() throws Exception {
		start();
		// This password is 33 characters. Both it and the five-letter one get the length message.
		String tooLong = "abcdefghijklmnopqrstuvwxyz0123456";
		assertEquals(asList(Language.messages$commands$register$args, Language.messages$commands$register$incorrect_password,
				Language.messages$commands$register$length, Language.messages$commands$register$length),
				answers(server.join("Steve"), "/register", "/register senha123 senha321", "/register curta curta", "/register " + tooLong + " " + tooLong));
		assertFalse(Backend.getInstance().isRegistered("Steve"));
		assertEquals(asList(Language.messages$commands$register$already_registered), answers(registered("Alex"), "/register senha123 senha123"));
	}

	@Test
	void loginCountsWrongPasswordsKicksAtTheLimitAndFreesOnTheRightOne() throws Exception {
		start();
		assertEquals(asList(Language.messages$commands$login$not_registered), answers(server.join("Steve"), "/login senha123"));
		CraftPlayer alex = registered("Alex");
		// After the first wrong try 119 remain, so the default limit is 120.
		assertEquals(asList(Language.messages$commands$login$args, "§cSenha incorreta! Você tem mais 119 tentativas"), answers(alex, "/login", "/login errada"));
		// Tries 2 to limit-1 leave exactly one, with the singular wording. The next wrong try
		// kicks.
		for(int i = 2; i < Language.messages$kick_password; i++) {
			alex.chat("/login errada");
		}
		assertEquals("§cSenha incorreta! Você tem mais 1 tentativa", last(alex));
		alex.chat("/login errada");
		assertFalse(alex.isOnline());
		assertEquals("[kick] " + Language.messages$kick_password_limit, last(alex));

		// The account still works after a kick.
		alex = server.join("Alex");
		assertTrue(answers(alex, "/logar senha123").contains("[sound] LEVEL_UP 1.0 1.0"));
		assertFalse(LoginListener.isRestricted(alex));
	}

	@Test
	void changePasswordOnceAuthenticated() throws Exception {
		start();
		CraftPlayer steve = registered("Steve");
		// Before logging in, changepassword gets no reply at all.
		assertEquals(emptyList(), answers(steve, "/changepassword nova12345 nova12345"));
		type(steve, "/login senha123");
		assertEquals(asList(Language.messages$commands$changepass$args, Language.messages$commands$changepass$incorrect_password,
				Language.messages$commands$changepass$length, "[sound] LEVEL_UP 1.0 1.0", Language.messages$commands$changepass$success),
				answers(steve, "/mudarsenha", "/mudarsenha nova12345 outra1234", "/mudarsenha curta curta", "/mudarsenha nova12345 nova12345"));
		steve.quit();
		steve = server.join("Steve");
		// After the change, the old password counts as a wrong try.
		assertEquals(asList("§cSenha incorreta! Você tem mais 119 tentativas"), answers(steve, "/login senha123"));
		type(steve, "/login nova12345");
		assertFalse(LoginListener.isRestricted(steve));
	}

	@Test
	void emailHelpViewAndRegister() throws Exception {
		start();
		assertEquals(asList(Language.messages$commands$email$not_registered), answers(server.join("Alex"), "/email"));
		CraftPlayer steve = registered("Steve");
		assertEquals(asList(Language.messages$commands$email$help_login), answers(steve, "/email"));
		type(steve, "/login senha123");
		assertEquals(asList(Language.messages$commands$email$help_logged, Language.messages$commands$email$view2, Language.messages$commands$email$register$args,
				"§csteve@ não é um email valido!", Language.messages$commands$email$register$success,
				Language.messages$commands$email$view.replace("{email}", "steve@exemplo.com")),
				answers(steve, "/email", "/email ver", "/email registrar", "/email registrar steve@", "/email registrar steve@exemplo.com", "/email ver"));
	}

	static List<Event> events(CraftPlayer p) {
		return asList(new AsyncPlayerChatEvent(p, "oi"), new PlayerCommandPreprocessEvent(p, "/spawn"), new PlayerInteractEvent(p),
				new InventoryOpenEvent(p, p.getInventory()), new InventoryClickEvent(p, p.getInventory()), new BlockPlaceEvent(p), new BlockBreakEvent(p),
				new EntityDamageEvent(p), new EntityTargetEvent(p), new EntityInteractEvent(p), new FoodLevelChangeEvent(p), new EntityRegainHealthEvent(p));
	}

	@Test
	void restrictedPlayersEventsAreCancelledAndFreePlayersAreNot() throws Exception {
		start();
		CraftPlayer restricted = server.join("Steve"), free = server.join("Alex");
		type(free, "/register senha123 senha123");
		// Every player action in the list is cancelled while restricted. The chat event also tells
		// the player chat is off.
		for(Event event : events(restricted)) {
			server.getPluginManager().callEvent(event);
			assertTrue(event.isCancelled(), event.getClass().getSimpleName());
		}
		assertTrue(restricted.received.contains(Language.messages$chat$chat_disabled));
		for(Event event : events(free)) {
			server.getPluginManager().callEvent(event);
			assertFalse(event.isCancelled(), event.getClass().getSimpleName());
		}
		// A restricted player's move is undone by setting its target back to the origin. A free
		// player's target is left alone.
		Location from = new Location(0, 64, 0), to = new Location(1, 64, 0);
		PlayerMoveEvent stopped = new PlayerMoveEvent(restricted, from, to), moved = new PlayerMoveEvent(free, from, to);
		server.getPluginManager().callEvent(stopped);
		server.getPluginManager().callEvent(moved);
		assertSame(from, stopped.getTo());
		assertSame(to, moved.getTo());

		// Rain is cancelled whoever is online, while a change to clear weather goes through.
		WeatherChangeEvent rain = new WeatherChangeEvent(true), sun = new WeatherChangeEvent(false);
		server.getPluginManager().callEvent(rain);
		server.getPluginManager().callEvent(sun);
		assertTrue(rain.isCancelled());
		assertFalse(sun.isCancelled());
	}

	@Test
	void nickDifferingOnlyInCaseIsRefusedWithTheRegisteredSpelling() throws Exception {
		start();
		type(server.join("Steve"), "/register senha123 senha123");
		// A nick that differs only in case is kicked, and the message names the registered
		// spelling.
		CraftPlayer other = server.join("steve");
		assertFalse(other.isOnline());
		assertEquals("[kick] " + Language.messages$kick_case_sensitive.replace("{nick}", "Steve"), last(other));
	}

	@Test
	void loginApiReadsTheAccountOrThePlayersOwnValues() throws Exception {
		start();
		CraftPlayer steve = server.join("Steve");
		// Before registering, the API falls back to the player's own first and last played times,
		// and to "Nenhum".
		assertEquals(steve.getFirstPlayed(), LoginAPI.getFirstLogin(steve));
		assertEquals(steve.getLastPlayed(), LoginAPI.getLastLogin(steve));
		assertEquals("Nenhum", LoginAPI.getEmail(steve));
		assertEquals("Nenhum", Backend.getInstance().getEmail("Steve"));
		// Waits so the register time is later than the player's first-played time.
		Thread.sleep(20);
		answers(steve, "/register senha123 senha123", "/email registrar steve@exemplo.com");
		CachedRowSet row = row("Steve");
		assertEquals(row.getLong("register"), LoginAPI.getFirstLogin(steve));
		assertEquals(row.getLong("lastlogin"), LoginAPI.getLastLogin(steve));
		assertTrue(LoginAPI.getFirstLogin(steve) > steve.getFirstPlayed());
		assertEquals("steve@exemplo.com", LoginAPI.getEmail(steve));
	}

	@Test
	void authModeHasNoChangePasswordNorEmailUtilities() throws Exception {
		// In auth mode changepassword is never registered, and the email subcommands give no
		// reply.
		start("mode", "auth");
		assertNull(server.getCommandMap().getCommand("changepassword"));
		CraftPlayer steve = server.join("Steve");
		type(steve, "/register senha123 senha123");
		assertEquals(emptyList(), answers(steve, "/email ver", "/email registrar steve@exemplo.com"));
	}

	@Test
	void utilsModeHasNoLoginRegisterNorListener() throws Exception {
		start("mode", "utils");
		assertNull(server.getCommandMap().getCommand("login"));
		assertNull(server.getCommandMap().getCommand("register"));
		// In utils mode no listener is registered at all.
		assertTrue(HandlerList.getRegisteredListeners(plugin).isEmpty());
		CraftPlayer steve = server.join("Steve");
		assertEquals(asList(Language.messages$commands$changepass$not_registered), answers(steve, "/changepassword nova12345 nova12345"));
		Backend.getInstance().register("Steve", "senha123");
		// Even after registering, a recovery request gets the logged-in help.
		assertEquals(asList(Language.messages$commands$email$help_logged), answers(steve, "/email recuperar steve@exemplo.com"));
	}

	@Test
	void fakeNickActsOnTheRealNamesAccount() throws Exception {
		load();
		// TFake has to be present before enable, which checks for it only once.
		server.getPluginManager().addPlugin(new me.welmetec.fake.bukkit.Bukkit());
		me.welmetec.fake.bukkit.Bukkit.REAL_NAMES.put("Fantasma", "Steve");
		enable();
		type(server.join("Fantasma"), "/register senha123 senha123");
		// The row is keyed by the real name, and none is made for the fake nick.
		assertEquals("c2VuaGExMjM=", row("Steve").getString("password"));
		assertNull(row("Fantasma"));
		server.getPlayer("Fantasma").quit();
		CraftPlayer fake = server.join("Fantasma");
		assertTrue(fake.received.contains("[subtitle] " + Language.messages$titles$login$subtitle));
		type(fake, "/login senha123");
		assertFalse(LoginListener.isRestricted(fake));
		// The map is static, so it is emptied for later tests.
		me.welmetec.fake.bukkit.Bukkit.REAL_NAMES.clear();
	}
}
