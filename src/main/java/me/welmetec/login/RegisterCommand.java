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

			Player player;
			if (!m.int_(player = ((Player) sender))) {
				return true;
			}

			if (b.if__4().for__2(player.getName())) {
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

			k.LEVEL_UP.do_(player, 1.0f, 1.0f);

			b.if__4().do_(player.getName(), pass);
			if (q.catch_()) {
				player.sendMessage(Language.messages$chat$redirect);
				q.byte_(player);

				m.clear(player);
			} else {
				o.do__5(player, "", "", 0, 20, 0);
				m.clear(player);
			}
			return true;
		}
		return false;
	}
}
