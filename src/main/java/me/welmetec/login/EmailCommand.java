/*
 * Handles the email command, splitting on login state as reported by LoginListener. A logged-in
 * player can view or set their address, and a restricted player can ask for a recovery mail. The
 * stored address "Nenhum" is treated as no address, the same value the backend returns when
 * nothing is on record. The server type gates each half: AUTH servers silently ignore the
 * logged-in subcommands and UTILS servers silently ignore recovery.
 */
package me.welmetec.login;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class EmailCommand extends BaseCommand {

	public EmailCommand() {
		super("email");
	}

	@Override
	public final boolean execute(CommandSender sender, String alias, String[] args) {

		if (sender instanceof Player) {

			Player player = (Player) sender;

			// Registration is checked before anything else, so an unregistered player gets this
			// message even with no arguments.
			if (!Backend.getInstance().isRegistered(player.getName())) {
				player.sendMessage(Language.messages$commands$email$not_registered);
				return true;
			}

			boolean loggedIn = !LoginListener.isRestricted(player);

			// With no subcommand, the help text shown depends on whether the player is logged in.
			if (args.length == 0) {
				player.sendMessage(loggedIn ? Language.messages$commands$email$help_logged : Language.messages$commands$email$help_login);
				return true;
			}

			final String subcommand = args[0];

			if (loggedIn) {

				if (Login.getServerType() == ServerType.AUTH) {
					return true;
				}

				if (subcommand.equalsIgnoreCase("ver")) {
					String email = Backend.getInstance().getEmail(player.getName());
					// Any stored value equal to the placeholder counts as no address, so the
					// player gets the no-address message instead of the address.
					if (email.equals("Nenhum")) {
						player.sendMessage(Language.messages$commands$email$view2);
						return true;
					}
					player.sendMessage(Language.messages$commands$email$view.replace("{email}", email));
				} else if (subcommand.equalsIgnoreCase("registrar")) {
					if (args.length < 2) {
						player.sendMessage(Language.messages$commands$email$register$args);
						return true;
					}

					// The address format is checked before it is stored, and the rejected input is
					// echoed back in the message.
					if (!EmailValidator.isValid(args[1])) {
						player.sendMessage(Language.messages$commands$email$register$email_invalid.replace("{email}", args[1]));
						return true;
					}

					Backend.getInstance().setEmail(player.getName(), args[1]);
					player.sendMessage(Language.messages$commands$email$register$success.replace("{email}", args[1]));
				} else {
					player.sendMessage(Language.messages$commands$email$help_logged);
				}
			} else {

				if (Login.getServerType() == ServerType.UTILS) {
					return true;
				}

				if (subcommand.equalsIgnoreCase("recuperar")) {
					String email = Backend.getInstance().getEmail(player.getName());
					// The stored-address check comes before the argument count, so a player with
					// no address gets this message even if they typed only "recuperar".
					if (email.equals("Nenhum")) {
						player.sendMessage(Language.messages$commands$email$recovery$not_registered);
						return true;
					}

					if (args.length < 2) {
						player.sendMessage(Language.messages$commands$email$recovery$args);
						return true;
					}

					// The typed address must equal the stored one exactly, case included, and the
					// recovery mail is then sent to the stored address.
					if (!email.equals(args[1])) {
						player.sendMessage(Language.messages$commands$email$recovery$incorrect_email.replace("{email}", args[1]));
						return true;
					}

					String response = Backend.getInstance().sendRecoveryEmail(player.getName(), email);
					// Any response other than "ok" is reported to the player as an error.
					if (response.equals("ok")) {
						player.sendMessage(Language.messages$commands$email$recovery$success.replace("{email}", email));
					} else {
						player.sendMessage(Language.messages$commands$email$recovery$error.replace("{email}", email));
					}
				} else {
					player.sendMessage(Language.messages$commands$email$help_login);
				}
			}
			return true;
		}
		return false;
	}
}
