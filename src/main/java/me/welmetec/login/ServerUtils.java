/*
 * Wraps Minecraft 1.8 (v1_8_R3) server internals. It registers commands in the server's command
 * map and sends tab-list header and footer, action-bar text and titles as raw packets. It can also
 * give an item an enchantment glint. Each method casts Bukkit objects to their CraftBukkit types,
 * so the class only works on a CraftBukkit server of that version. All text goes out as a JSON
 * text component built by string concatenation.
 */
package me.welmetec.login;

import java.lang.reflect.Field;
import java.util.logging.Level;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.NBTTagCompound;
import net.minecraft.server.v1_8_R3.NBTTagList;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerListHeaderFooter;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ServerUtils {

	/**
	 * In the Bukkit command map, fallBackPrefix also makes the command reachable as
	 * "prefix:command".
	 */
	public void registerCommand(String command, String fallBackPrefix, Command cmd) {

		((CraftServer) Bukkit.getServer()).getCommandMap().register(command, fallBackPrefix, cmd);
	}

	public void sendTabList(Player player, String header, String footer) {

		EntityPlayer ep = ((CraftPlayer) player).getHandle();

		// The header goes in through the constructor.
		PacketPlayOutPlayerListHeaderFooter packet = new PacketPlayOutPlayerListHeaderFooter(
				IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + header + "\"}"));
		try {
			// The footer has no constructor argument, so it is set through its field
			Field field = packet.getClass().getDeclaredField("b");
			field.setAccessible(true);
			field.set(packet, IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + footer + "\"}"));
		} catch (ReflectiveOperationException ex) {
			// If reflection fails, the packet is still sent, carrying only the header.
			PacketSender.LOGGER.log(Level.WARNING, "Unexpected error on sendTabList(player, header, footer): ", ex);
		}

		ep.playerConnection.sendPacket(packet);
	}

	/**
	 * Sends a chat packet with position byte 2, which the client shows as action-bar text above
	 * the hotbar.
	 */
	public void sendActionBar(Player player, String message) {

		((CraftPlayer) player).getHandle().playerConnection.sendPacket(
				new PacketPlayOutChat(
						IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + message + "\"}"), (byte) 2));
	}

	public void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {

		EntityPlayer ep = ((CraftPlayer) player).getHandle();
		// The timing packet goes first so its values, in ticks (20 ticks is one second), apply to
		// the title and subtitle sent next.
		ep.playerConnection.sendPacket(new PacketPlayOutTitle(fadeIn, stay, fadeOut));
		ep.playerConnection.sendPacket(new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE,
				IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + title + "\"}")));
		ep.playerConnection.sendPacket(new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE,
				IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + subtitle + "\"}")));
	}

	public ItemStack glow(ItemStack item) {

		// asNMSCopy works on a copy, so the item passed in is left unchanged, and a new mirror of
		// the copy is returned.
		net.minecraft.server.v1_8_R3.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
		// Items without a tag get an empty compound first, so the set call below has a tag to
		// write into.
		if (nmsItem.getTag() == null) {
			nmsItem.setTag(new NBTTagCompound());
		}
		// An empty "ench" list makes the client draw the enchantment glint with no enchantments
		// listed.
		nmsItem.getTag().set("ench", new NBTTagList());
		return CraftItemStack.asCraftMirror(nmsItem);
	}
}
