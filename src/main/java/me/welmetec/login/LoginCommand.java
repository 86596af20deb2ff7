/*
 * Handles login for restricted players by checking the typed password against the backend. Failed
 * attempts are counted through LoginListener, and the player is kicked at the limit. On success it
 * plays a sound, then either redirects to the lobby or blanks the title, and in both cases lifts
 * the restriction with LoginListener.clear.
 */
package me.welmetec.login;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class LoginCommand extends BaseCommand {

	public LoginCommand() {
		super("login", "logar");
	}

	@Override
	public final boolean execute(CommandSender sender, String alias, String[] args) {
		if (sender instanceof Player) {

			Player player = (Player) sender;
			// A player who is already logged in gets no reply.
			if (!LoginListener.isRestricted(player)) {
				return true;
			}

			if (!Backend.getInstance().isRegistered(player.getName())) {
				player.sendMessage(Language.messages$commands$login$not_registered);
				return true;
			}

			if (args.length <= 0) {
				player.sendMessage(Language.messages$commands$login$args);
				return true;
			}

			final String pass = args[0];

			if (!Backend.getInstance().checkPassword(player.getName(), pass)) {
				// Example with a limit of 3: the first wrong password gives count 1, so 2 attempts
				// remain, "{s}" becomes "s" and "{limit}" becomes "2". The third wrong password
				// makes count 3, which meets the limit and kicks the player.
				int count = LoginListener.incrementAttempts(player);
				if (count >= Language.messages$kick_password) {
					player.kickPlayer(Language.messages$kick_password_limit);
					return true;
				}
				count = Language.messages$kick_password - count;
				player.sendMessage(Language.messages$commands$login$incorrect_password.replace("{s}", (count > 1 ? "s" : "")).replace("{limit}", String.valueOf(count)));
				return true;
			}

			Sounds.LEVEL_UP.play(player, 1.0f, 1.0f);

			// Both branches lift the restriction; in the redirect branch this happens after the
			// redirect has been requested.
			if (Lobby.isRedirectEnabled()) {
				player.sendMessage(Language.messages$chat$redirect);
				Lobby.redirect(player);

				LoginListener.clear(player);
			} else {
				// Replaces any title on screen with blank text held for 20 ticks, with no fade.
				PacketSender.sendTitle(player, "", "", 0, 20, 0);
				LoginListener.clear(player);
			}
			return true;
		}
		return false;
	}
}
