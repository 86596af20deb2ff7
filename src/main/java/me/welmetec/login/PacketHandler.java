package me.welmetec.login;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface PacketHandler {

	void do_(String label, String fallBackPrefix, Command cmd);

	void do__2(Player player, String header, String footer);

	void do__3(Player player, String message);

	void do__4(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut);

	ItemStack do__5(ItemStack item);
}
