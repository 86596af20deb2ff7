/*
 * Implements PacketHandler directly against the v1_8_R3 server internals. It casts Bukkit players
 * and the server to their CraftBukkit classes and sends hand-built packets. Text is escaped and
 * wrapped into a minimal {"text": ...} JSON component, and addGlow edits the NBT of an NMS copy of
 * the item.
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

public final class NmsPacketSender implements PacketHandler
{
    @Override
    public final void registerCommand(final String label, final String fallBackPrefix, final Command cmd) {
        ((CraftServer)Bukkit.getServer()).getCommandMap().register(label, fallBackPrefix, cmd);
    }

    @Override
    public final void sendTabList(final Player player, final String header, final String footer) {
        final EntityPlayer entityPlayer = ((CraftPlayer)player).getHandle();
        final PacketPlayOutPlayerListHeaderFooter packet = new PacketPlayOutPlayerListHeaderFooter(IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + escape(header) + "\"}"));
        try {
            // the packet only takes the header in its constructor; the footer is set through field "b"
            final Field field = packet.getClass().getDeclaredField("b");
            field.setAccessible(true);
            field.set(packet, IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + escape(footer) + "\"}"));
        }
        catch (ReflectiveOperationException exception) {
            // On failure the packet is still sent below, with the header only.
            PacketSender.LOGGER.log(Level.WARNING, "Unexpected error on sendTabList(player, header, footer): ", exception);
        }
        entityPlayer.playerConnection.sendPacket(packet);
    }

    @Override
    public final void sendActionBar(final Player player, final String message) {
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(new PacketPlayOutChat(IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + escape(message) + "\"}"), (byte)2));
    }

    @Override
    public final void sendTitle(final Player player, final String title, final String subtitle, final int fadeIn, final int stay, final int fadeOut) {
        final EntityPlayer handle = ((CraftPlayer)player).getHandle();
        // The times packet goes first, so its fade and stay values, in ticks, apply to the title
        // shown next.
        handle.playerConnection.sendPacket(new PacketPlayOutTitle(fadeIn, stay, fadeOut));
        handle.playerConnection.sendPacket(new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + escape(title) + "\"}")));
        handle.playerConnection.sendPacket(new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + escape(subtitle) + "\"}")));
    }

    @Override
    public final ItemStack addGlow(final ItemStack item) {
        // asNMSCopy copies, so the caller's item is left unchanged and the result wraps the
        // modified copy.
        final net.minecraft.server.v1_8_R3.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
        if (nmsItem.getTag() == null) {
            // Items without NBT get a new compound first, since set would otherwise be called on a
            // null tag.
            nmsItem.setTag(new NBTTagCompound());
        }
        nmsItem.getTag().set("ench", new NBTTagList());
        return CraftItemStack.asCraftMirror(nmsItem);
    }

    // keeps quotes and backslashes in the text from breaking the JSON component
    private static String escape(final String text) {
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first, so a"b\c becomes a\"b\\c. In the other order, the
        // backslash added before the quote would be doubled too, giving a\\"b\\c and broken JSON.
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
