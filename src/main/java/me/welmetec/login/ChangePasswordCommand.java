/*
 * Handles the password-change command for a player who is already logged in. It checks that the
 * account exists and that the two typed passwords match and are 8 to 32 characters long, then
 * plays a sound and stores the new password through the Backend singleton. Every player path
 * returns true; only non-player senders get false.
 */
package me.welmetec.login;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class ChangePasswordCommand extends BaseCommand {

	public ChangePasswordCommand() {
		super("changepassword", "mudarsenha");
	}

	@Override
	public final boolean execute(CommandSender sender, String alias, String[] args) {
		if (sender instanceof Player) {

			Player player = (Player) sender;

			// A player still restricted by LoginListener gets no reply at all, so this command
			// only works after login.
			if (LoginListener.isRestricted(player)) {
				return true;
			}

			if (!Backend.getInstance().isRegistered(player.getName())) {
				player.sendMessage(Language.messages$commands$changepass$not_registered);
				return true;
			}

			// The new password and its confirmation are both required, so zero or one argument
			// only shows the usage message.
			if (args.length <= 1) {
				player.sendMessage(Language.messages$commands$changepass$args);
				return true;
			}

			final String pass = args[0];
			final String pass2 = args[1];

			if (!pass.equals(pass2)) {
				player.sendMessage(Language.messages$commands$changepass$incorrect_password);
				return true;
			}

			// Both bounds are inclusive: "abc12345" (8 characters) passes, while 7 or 33
			// characters are rejected.
			if (pass.length() > 32 || pass.length() < 8) {
				player.sendMessage(Language.messages$commands$changepass$length);
				return true;
			}

			Sounds.LEVEL_UP.play(player, 1.0f, 1.0f);

			Backend.getInstance().setPassword(player.getName(), pass);
			player.sendMessage(Language.messages$commands$changepass$success);
			return true;
		}
		return false;
	}
}
