/*
 * Defines the account-storage contract that the rest of the plugin reaches through one shared
 * instance, and builds the password-recovery email on top of it. createBackend reads backend.type
 * from the plugin config and picks the implementation, and getInstance then hands that object out.
 * sendRecoveryEmail uses only the abstract query method, so it works with whichever implementation
 * was chosen.
 */
package me.welmetec.login;

import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.logging.Level;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.sql.rowset.CachedRowSet;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public abstract class Backend {
	
	/**
	 * Set only by createBackend. It stays null until that method has run, so calling getInstance
	 * earlier returns null.
	 */
	private static Backend instance;
	
	public abstract void register(String playerName, String password);
	
	public abstract void setEmail(String playerName, String email);

	public abstract void setPassword(String playerName, String password);
	
	public abstract String getEmail(String playerName);
	
	public abstract boolean checkPassword(String playerName, String password);
	
	public abstract boolean isRegistered(String playerName);
	
	public abstract String getExactName(String playerName);
	
	public abstract void destroy();
	
	public abstract void closeConnection();
	
	public abstract void execute(String sql, Object... vars);
	
	public abstract void executeAsync(String sql, Object... vars);
	
	public abstract CachedRowSet query(String query, Object... vars);
	
	public static final PrefixedLogger LOGGER = Login.LOGGER.forModule("Backend");
	
	/**
	 * The comparison ignores case, so "MySQL" and "mysql" both select the MySQL class. Every other
	 * value falls through to SQLiteAccounts.
	 */
	public static void createBackend() {
		String type = Login.getInstance().getConfig().getString("backend.type");
		if (type.equalsIgnoreCase("mysql")) {
			instance = new MysqlBackend();
		} else
			instance = new SQLiteAccounts();
	}
	
	public static Backend getInstance() {
		return instance;
	}

	/**
	 * Returns "ok" once the mail has been handed to the transport, and "error" for every other
	 * outcome: no account row, a database read failure or a mail failure. Errors are logged and
	 * never thrown.
	 */
	public final String sendRecoveryEmail(String playerName, String emailtouser) {
		// When Login.tfake is set and the named player is online as a fake, the lookup uses the
		// real name instead. This is the same mapping that every MysqlBackend account method
		// applies.
		if (Login.tfake) {
			Player player = Bukkit.getPlayer(playerName);
			if (player != null && me.welmetec.fake.bukkit.Bukkit.isFake(player)) {
				playerName = me.welmetec.fake.bukkit.Bukkit.getReal(player);
			}
		}
		CachedRowSet crs;
		// query returns null when no row matches. In MysqlBackend the returned set is already on
		// its first row, so getString reads it without calling next.
		if ((crs = query("SELECT password FROM tlogin WHERE name = ?", playerName)) != null) {
			try {
				// The stored column holds the password as Base64 text. Decoding it gives back the
				// string that register encoded, and both templates insert that string at
				// {password}.
				String userpasswordnocrypt = new String(Base64.getDecoder().decode(crs.getString("password").getBytes()));
				String subjectemail = Language.messages$commands$email$recovery$subject.replace("{player}", playerName).replace("{password}", userpasswordnocrypt);
				String bodyemail = Language.messages$commands$email$recovery$text.replace("{player}", playerName).replace("{password}", userpasswordnocrypt);
				Properties props = new Properties();
				final FileConfiguration config = Login.getInstance().getConfig();
				props.put("mail.smtp.host", config.getString("mail-smtp-host"));
				props.put("mail.smtp.socketFactory.port", config.getString("mail-smtp-socketFactory-port"));
				props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
				props.put("mail.smtp.auth", config.getString("mail-smtp-auth"));
				props.put("mail.smtp.port", config.getString("mail-smtp-port"));
				// getDefaultInstance builds a process-wide session on its first call and returns
				// that same session on later calls. These properties and the authenticator
				// therefore take effect from the first recovery email sent.
				Session session = Session.getDefaultInstance(props, new Authenticator() {
					
					protected final PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(config.getString("mail-username"), config.getString("mail-password"));
					}           
				});
				try {
					final Message message = new MimeMessage(session);
					message.setFrom(new InternetAddress(config.getString("mail-username")));
					final Address[] toUser = InternetAddress.parse(emailtouser);
					message.setRecipients(Message.RecipientType.TO, toUser);
					message.setSubject(subjectemail);
					message.setText(bodyemail);
					// Transport.send connects, sends and closes in one call, and blocks the
					// calling thread until the SMTP exchange ends.
					Transport.send(message);
					return "ok";
				} catch (final MessagingException e) {
					LOGGER.log(Level.WARNING, "Falha ao enviar email: ", e);
					return "error";
				}
			} catch (SQLException ex) {
				LOGGER.log(Level.WARNING, "Falha ao enviar email: ", ex);
				return "error";
			}
		}
		return "error";
	}
}
