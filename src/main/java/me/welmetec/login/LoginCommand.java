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

			Player player;
			if (!m.int_(player = ((Player) sender))) {
				return true;
			}

			if (!b.if__4().for__2(player.getName())) {
				player.sendMessage(Language.messages$commands$login$not_registered);
				return true;
			}

			if (args.length <= 0) {
				player.sendMessage(Language.messages$commands$login$args);
				return true;
			}

			final String pass = args[0];

			if (!b.if__4().int_(player.getName(), pass)) {
				int count;
				if ((count = m.for_(player)) >= Language.messages$kick_password) {
					player.kickPlayer(Language.messages$kick_password_limit);
					return true;
				}
				count = Language.messages$kick_password - count;
				player.sendMessage(Language.messages$commands$login$incorrect_password.replace("{s}", (count > 1 ? "s" : "")).replace("{limit}", String.valueOf(count)));
				return true;
			}

			k.LEVEL_UP.do_(player, 1.0f, 1.0f);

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
