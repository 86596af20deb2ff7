package me.welmetec.login;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.Security;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.mail.internet.MimeMessage;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.DummySSLSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

class EmailRecoveryTest extends BehindLicence {
	static {
		// the JVM trusts GreenMail's certificate (test side only)
		Security.setProperty("ssl.SocketFactory.provider", DummySSLSocketFactory.class.getName());
	}

	/**
	 * GreenMail accepts FROM with the same password that mail-password sets.
	 */
	static final String FROM = "tlogin@localhost.localdomain", TO = "jogador@localhost.localdomain";

	// the plugin's mail-* keys pointed at GreenMail's SMTPS port on loopback (same in both tests), with TFake installed
	void startWithMail() throws Exception {
		load("mail-smtp-host", "localhost", "mail-smtp-port", 3465, "mail-smtp-socketFactory-port", 3465, "mail-password", "segredo");
		// TFake is added before enable, for the fake-nick part of the first test.
		server.getPluginManager().addPlugin(new me.welmetec.fake.bukkit.Bukkit());
		enable();
	}

	// a registered player (with that address if not null), back on the server and restricted again
	CraftPlayer registered(String name, String email) throws Exception {
		CraftPlayer player = server.join(name);
		type(player, "/register senha123 senha123");
		if(email != null) {
			type(player, "/email registrar " + email);
			// Checks that the address was saved before the player leaves.
			assertEquals(Language.messages$commands$email$register$success, last(player));
		}
		player.quit();
		return server.join(name);
	}

	// GreenMail in a JVM of its own, as it takes JavaMail's default session, which the plugin keeps with its own authenticator:
	// it receives a message with SMTPS on localhost:3465 and prints its sender, recipients, subject and text
	public static void main(String[] args) throws Exception {
		GreenMail greenMail = new GreenMail(ServerSetupTest.SMTPS);
		greenMail.setUser(FROM, FROM, "segredo");
		greenMail.start();
		// The parent waits for this line, so the mail server is listening before the plugin
		// starts.
		System.out.println("pronto");
		// Waits up to 20 s for two messages, one for the real name and one for the fake nick, then
		// prints whatever arrived.
		greenMail.waitForIncomingEmail(20000, 2);
		for(MimeMessage message : greenMail.getReceivedMessages()) {
			System.out.println(Arrays.toString(message.getFrom()) + Arrays.toString(message.getAllRecipients()) + "\n" + message.getSubject() + "\n"
					+ ((String) message.getContent()).replace("\r\n", "\n"));
		}
		greenMail.stop();
	}

	@Test
	void theMatchingAddressGetsThePasswordByMail() throws Exception {
		// Runs this class's main on the same java and classpath.
		Process mail = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), EmailRecoveryTest.class.getName())
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try(BufferedReader out = new BufferedReader(new InputStreamReader(mail.getInputStream(), UTF_8))) {
			// Blocks until GreenMail is up.
			assertEquals("pronto", out.readLine());
			startWithMail();
			CraftPlayer player = registered("Jogador", TO);
			type(player, "/email recuperar " + TO);

			assertEquals(Language.messages$commands$email$recovery$success.replace("{email}", TO), last(player));
			// again under a fake nick: the real name's account is the one recovered
			player.quit();
			me.welmetec.fake.bukkit.Bukkit.REAL_NAMES.put("Fantasma", "Jogador");
			CraftPlayer fake = server.join("Fantasma");
			type(fake, "/email recuperar " + TO);
			assertEquals(Language.messages$commands$email$recovery$success.replace("{email}", TO), last(fake));
			// The child exits after printing, so all its output can be read once waitFor returns.
			assertTrue(mail.waitFor(30, SECONDS));
			// Both mails name Jogador, the real name, even the one asked for as Fantasma. They
			// carry the password as typed at register.
			String sent = "[" + FROM + "][" + TO + "]\n" + Language.messages$commands$email$recovery$subject.replace("{player}", "Jogador").replace("{password}", "senha123")
					+ "\n" + Language.messages$commands$email$recovery$text.replace("{player}", "Jogador").replace("{password}", "senha123");
			// Two identical blocks, one per recovery.
			assertEquals(sent + "\n" + sent, out.lines().collect(Collectors.joining("\n")));
		} finally {
			// Destroyed in finally, so a failed assert leaves no mail process running.
			mail.destroy();
		}
	}

	@Test
	void noAddressAnotherAddressOrNoMailServerAreRefused() throws Exception {
		startWithMail();
		CraftPlayer without = registered("SemEmail", null);
		type(without, "/email recuperar sem@localhost.localdomain");
		// With no saved address, the request is refused before any mail is tried.
		assertEquals(Language.messages$commands$email$recovery$not_registered, last(without));

		CraftPlayer player = registered("Jogador", TO);
		type(player, "/email recuperar outro@localhost.localdomain");
		// A different address is refused, and the reply names it.
		assertEquals(Language.messages$commands$email$recovery$incorrect_email.replace("{email}", "outro@localhost.localdomain"), last(player));

		// nothing listens on the mail port
		type(player, "/email recuperar jogador@localhost.localdomain");
		// The matching address gets as far as sending, and the failed send gives the error
		// message.
		assertEquals(Language.messages$commands$email$recovery$error.replace("{email}", "jogador@localhost.localdomain"), last(player));
	}
}
