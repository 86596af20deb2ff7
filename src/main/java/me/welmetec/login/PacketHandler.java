package me.welmetec.login;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Version-dependent sends are kept behind one interface, so callers never touch server classes.
 */
public interface PacketHandler {

	void registerCommand(String label, String fallBackPrefix, Command cmd);

	void sendTabList(Player player, String header, String footer);

	void sendActionBar(Player player, String message);

	/**
	 * The three times are passed through as given; tests see them as "[times] 0 20 0".
	 */
	void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut);

	ItemStack addGlow(ItemStack item);
}
