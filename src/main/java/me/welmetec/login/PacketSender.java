/*
 * Fronts version-specific packet sending. The text methods normalise their input and delegate to
 * impl, which initialize sets to NmsPacketSender only when the server reports version number 183.
 * Until initialize has returned true, impl is null and every call through it fails with a
 * NullPointerException.
 */
package me.welmetec.login;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class PacketSender {
    private static PacketHandler impl;
    public static final PrefixedLogger LOGGER;

    public static void registerCommand(String label, final String fallBackPrefix, final Command cmd) {
        PacketSender.impl.registerCommand(label, fallBackPrefix, cmd);
    }

    private static void sendTabList(final Player player, String header, String footer) {
        // Nulls become "" before colour translation, so neither ColorUtil nor the JSON built by
        // the handler sees null.
        if (header == null) {
            header = "";
        }
        if (footer == null) {
            footer = "";
        }
        header = ColorUtil.translateAlternateColorCodes('&', header);
        footer = ColorUtil.translateAlternateColorCodes('&', footer);
        PacketSender.impl.sendTabList(player, header, footer);
    }

    private static void sendActionBar(final Player player, String message) {
        // Unlike sendTitle and sendTabList, message gets no null replacement.
        message = ColorUtil.translateAlternateColorCodes('&', message);
        PacketSender.impl.sendActionBar(player, message);
    }

    private static void sendTitleToOnline(final String title, final String subtitle, final int fadeIn, final int stay, final int fadeOut) {
        for (final Player player : Bukkit.getOnlinePlayers()) {
            // Each player goes through sendTitle, so null handling and colour translation run once
            // per player.
            sendTitle(player, title, subtitle, fadeIn, stay, fadeOut);
        }
    }

    public static void sendTitle(final Player player, String title, String subtitle, final int fadeIn, final int stay, final int fadeOut) {
        if (title == null) {
            title = "";
        }
        if (subtitle == null) {
            subtitle = "";
        }
        title = ColorUtil.translateAlternateColorCodes('&', title);
        subtitle = ColorUtil.translateAlternateColorCodes('&', subtitle);
        PacketSender.impl.sendTitle(player, title, subtitle, fadeIn, stay, fadeOut);
    }

    private static void sendTitleToCollection(final Collection<? extends Player> players, final String title, final String subtitle, final int fadeIn, final int stay, final int fadeOut) {
        for (final Player player : players) {
            sendTitle(player, title, subtitle, fadeIn, stay, fadeOut);
        }
    }

    private static void sendTitleToArray(final Player[] players, final String title, final String subtitle, final int fadeIn, final int stay, final int fadeOut) {
        for (final Player player : players) {
            sendTitle(player, title, subtitle, fadeIn, stay, fadeOut);
        }
    }

    // an empty enchantment list makes the item glow without showing any enchantment
    private static ItemStack addGlow(final ItemStack item) {
        return PacketSender.impl.addGlow(item);
    }

    public static boolean initialize() {
        // Only number 183 is recognised. Any other version leaves impl unset and returns false for
        // the caller to handle.
        if (ServerVersion.current().getNumber() == 183) {
            PacketSender.impl = new NmsPacketSender();
            return true;
        }
        return false;
    }

    static {
        // Warnings from NmsPacketSender, such as a failed tab-list footer, go through this
        // NMS-scoped logger.
        LOGGER = Login.LOGGER.forModule("NMS");
    }
}
