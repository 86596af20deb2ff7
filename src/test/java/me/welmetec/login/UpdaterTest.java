package me.welmetec.login;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import site.UpdateSite;

class UpdaterTest extends BehindLicence {

	// the steps, with the stand-in update site holding the versions (name=version) in the place of the HTTPS proxy
	static void withSite(Executable steps, String... versions) throws Throwable {
		try(UpdateSite site = new UpdateSite(0, versions)) {
			// The site's port is only known once it is bound, so it is set for each run.
			System.setProperty("https.proxyPort", String.valueOf(site.getPort()));
			steps.execute();
		} finally {
			// This is put back even when the steps fail, so no later test points at this site once
			// it is closed.
			System.setProperty("https.proxyPort", "9");
		}
	}

	@Test
	void aNewerVersionIsToldOnTheConsoleAndToJoiningPlayersWithThePermission() throws Throwable {
		// The TFake entry must not be taken for TLogin's version.
		withSite(this::start, "TLogin=1.2", "TFake=1.0");
		assertTrue(server.getConsoleSender().received.contains("§2[TRCUpdater] Um update foi encontrado, voce esta usando a 1.1 e a mais recente e 1.2"));

		CraftPlayer admin = new CraftPlayer(server, "Admin");
		admin.permissions.add("trc.updater");
		server.join(admin);
		CraftPlayer steve = server.join("Steve");
		assertTrue(admin.received.contains("§6[TLogin] §aO plugin não está em sua última versão (1.2)."));
		// Steve lacks trc.updater, so no notice may reach him.
		assertFalse(steve.received.stream().anyMatch(line -> line.contains("última versão")));
	}

	@Test
	void theSameVersionOrAPluginTheSiteDoesNotHoldAreSaidSo() throws Throwable {
		load();
		withSite(() -> new Updater("TLogin", "1.1").run(), "TLogin=1.1");
		withSite(() -> new Updater("TLogin", "1.1").run(), "TFake=1.0");

		// run() is called directly, so the two results come in run order; the lines holding
		// Procurando are left out.
		assertEquals(asList("§e[TRCUpdater] O plugin ja esta na sua ultima versao", "§c[TRCUpdater] Plugin nao encontrado. seria ele removido?"),
				server.getConsoleSender().received.stream().filter(line -> line.contains("[TRCUpdater]") && !line.contains("Procurando")).collect(Collectors.toList()));
	}
}
