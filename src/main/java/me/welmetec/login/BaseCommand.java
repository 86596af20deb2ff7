/*
 * Constructing any subclass passes it, with its aliases and "talonlogin", to
 * PacketSender.registerCommand, so makeCommands builds commands only for registration, choosing
 * them by server type.
 */
package me.welmetec.login;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;

public abstract class BaseCommand extends Command {

	public BaseCommand(String command, String... aliases) {
		this(command, Arrays.asList(aliases));
	}

	private BaseCommand(String command, List<String> aliases) {

		super(command);
		// Aliases are set before registration so they are already on the command when it is handed
		// over.
		this.setAliases(aliases);

		PacketSender.registerCommand(command, "talonlogin", this);
	}

	public static void makeCommands() {

		new EmailCommand();

		// EmailCommand is built on every server type; login and register are skipped only on
		// UTILS.
		if (Login.getServerType() != ServerType.UTILS) {
			new LoginCommand();
			new RegisterCommand();
		}
		if (Login.getServerType() != ServerType.AUTH) {
			new ChangePasswordCommand();
		}
	}
}
