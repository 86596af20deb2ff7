/*
 * Handles first-time registration for restricted players. It rejects names that already have an
 * account and requires two matching passwords of 8 to 32 characters. It then creates the account
 * through Backend.register and finishes the same way as login: it redirects to the lobby or blanks
 * the title, then lifts the restriction.
 */
package me.welmetec.login;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class RegisterCommand extends BaseCommand {

	public RegisterCommand() {
		super("register", "registrar");
	}

	@Override
	public final boolean execute(CommandSender sender, String alias, String[] args) {
		if (sender instanceof Player) {

			Player player = (Player) sender;
			// A player who is already logged in gets no reply.
			if (!LoginListener.isRestricted(player)) {
				return true;
			}

			// This is checked before the arguments, so an already-registered player sees this
			// message whatever they typed.
			if (Backend.getInstance().isRegistered(player.getName())) {
				player.sendMessage(Language.messages$commands$register$already_registered);
				return true;
			}

			if (args.length <= 1) {
				player.sendMessage(Language.messages$commands$register$args);
				return true;
			}

			final String pass = args[0];
			final String pass2 = args[1];

			if (!pass.equals(pass2)) {
				player.sendMessage(Language.messages$commands$register$incorrect_password);
				return true;
			}

			if (pass.length() > 32 || pass.length() < 8) {
				player.sendMessage(Language.messages$commands$register$length);
				return true;
			}

			Sounds.LEVEL_UP.play(player, 1.0f, 1.0f);

			// When the backend is SQLiteAccounts, the insert is only queued, so this returns
			// before the row is written.
			Backend.getInstance().register(player.getName(), pass);
			if (Lobby.isRedirectEnabled()) {
				player.sendMessage(Language.messages$chat$redirect);
				Lobby.redirect(player);

				LoginListener.clear(player);
			} else {
				PacketSender.sendTitle(player, "", "", 0, 20, 0);
				LoginListener.clear(player);
			}
			return true;
		}
		return false;
	}
}
