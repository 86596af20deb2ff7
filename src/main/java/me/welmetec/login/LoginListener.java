/*
 * Confines players until they authenticate. Joining players, and through makeListeners those
 * already online, are added to a restricted list keyed by UUID string. They are shown a login or
 * register title, have their inventory hidden and get a kick timer. clear undoes all of this and
 * resets failed attempts; it runs on join, quit and kick. While a player is restricted, the
 * handlers cancel chat, commands other than the auth ones, movement, interaction, own-inventory
 * use, block changes, damage, targeting, hunger and healing.
 */
package me.welmetec.login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.weather.WeatherChangeEvent;

public final class LoginListener implements Listener {
    /**
     * A list of UUID strings. contains and remove each walk the list, and remove drops only the
     * first match, so onPlayerJoin clears before adding.
     */
    private static List<String> restrictedPlayers;
    /**
     * Failed-attempt counts per UUID string; an absent entry means zero.
     */
    private static Map<String, Integer> loginAttempts;

    /**
     * Registers this listener, then gives every player already online the same setup as
     * onPlayerJoin, without the initial clear.
     */
    public static void makeListeners() {
        Bukkit.getPluginManager().registerEvents(new LoginListener(), Login.getInstance());
        Bukkit.getOnlinePlayers().forEach(player -> {
            boolean registered = Backend.getInstance().isRegistered(player.getName());
            if (Language.messages$titles$enabled) {
                // The title stays for kick_time * 20 ticks to match the countdown; kick_time 30
                // gives 600 ticks.
                PacketSender.sendTitle(player, registered ? Language.messages$titles$login$title : Language.messages$titles$register$title, registered ? Language.messages$titles$login$subtitle : Language.messages$titles$register$subtitle, 0, Language.messages$kick_time * 20, 0);
            } else {
                // With titles disabled, a blank title for 10 ticks is still sent, replacing
                // whatever title the client is showing.
                PacketSender.sendTitle(player, "", "", 0, 10, 0);
            }
            LoginListener.restrictedPlayers.add(player.getUniqueId().toString());
            InventoryHider.hide(player);
            KickTimer.start(player, registered);
            // Shown only to holders of trc.updater, and only when Updater.latestVersion is
            // non-empty.
            if (player.hasPermission("trc.updater") && !Updater.latestVersion.isEmpty()) {
                player.sendMessage("§6[TLogin] §aO plugin não está em sua última versão (" + Updater.latestVersion + ").");
            }
        });
    }

    /**
     * Works for a player who was never restricted: the list and map removals find nothing, and
     * KickTimer.stop returns when no timer exists.
     */
    public static void clear(Player player) {
        LoginListener.restrictedPlayers.remove(player.getUniqueId().toString());
        LoginListener.loginAttempts.remove(player.getUniqueId().toString());
        InventoryHider.restore(player);
        KickTimer.stop(player);
    }

    /**
     * Returns the new count: 1 on the first call after clear, then 2, 3 and so on.
     */
    public static int incrementAttempts(Player player) {
        LoginListener.loginAttempts.put(player.getUniqueId().toString(), LoginListener.loginAttempts.containsKey(player.getUniqueId().toString()) ? (LoginListener.loginAttempts.get(player.getUniqueId().toString()) + 1) : 1);
        return LoginListener.loginAttempts.get(player.getUniqueId().toString());
    }

    public static boolean isRestricted(Player player) {
        return LoginListener.restrictedPlayers.contains(player.getUniqueId().toString());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    private static void onPlayerLogin(PlayerLoginEvent evt) {
        String exactName;
        // A non-null name from the backend refuses the login with the kick message, with {nick}
        // replaced by that returned name. A null lets the login proceed.
        if ((exactName = Backend.getInstance().getExactName(evt.getPlayer().getName())) != null) {
            evt.setResult(PlayerLoginEvent.Result.KICK_OTHER);
            evt.setKickMessage(Language.messages$kick_case_sensitive.replace("{nick}", exactName));
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    private static void onCommandPreprocess(PlayerCommandPreprocessEvent evt) {
        // Matches lowercased prefixes, so "/LOGIN pass" passes, and so does any command that
        // merely starts with these words, such as "/loginx". These commands go through for every
        // player.
        if (evt.getMessage().toLowerCase().startsWith("/login") || evt.getMessage().toLowerCase().startsWith("/logar") || evt.getMessage().toLowerCase().startsWith("/register") || evt.getMessage().toLowerCase().startsWith("/registrar") || evt.getMessage().toLowerCase().startsWith("/email")) {
            return;
        }
        if (LoginListener.isRestricted(evt.getPlayer())) {
            evt.setCancelled(true);
        }
    }

    /**
     * The six chat handlers cancel the same event at each priority, restoring the cancellation
     * after any listener between them clears it. Only the MONITOR one sends the chat-disabled
     * notice, so each message brings one notice.
     */
    @EventHandler
    private static void onChat(AsyncPlayerChatEvent evt) {
        if (LoginListener.isRestricted(evt.getPlayer())) {
            evt.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    private static void onChatHigh(AsyncPlayerChatEvent evt) {
        if (LoginListener.isRestricted(evt.getPlayer())) {
            evt.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    private static void onChatMonitor(AsyncPlayerChatEvent evt) {
        if (LoginListener.isRestricted(evt.getPlayer())) {
            evt.setCancelled(true);
            evt.getPlayer().sendMessage(Language.messages$chat$chat_disabled);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    private static void onChatHighest(AsyncPlayerChatEvent evt) {
        if (LoginListener.isRestricted(evt.getPlayer())) {
            evt.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    private static void onChatLowest(AsyncPlayerChatEvent evt) {
        if (LoginListener.isRestricted(evt.getPlayer())) {
            evt.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    private static void onChatLow(AsyncPlayerChatEvent evt) {
        if (LoginListener.isRestricted(evt.getPlayer())) {
            evt.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    private static void onPlayerMove(PlayerMoveEvent evt) {
        if (LoginListener.isRestricted(evt.getPlayer())) {
            // Resets the destination to the start point, so walking, jumping and turning the view
            // all snap back.
            evt.setTo(evt.getFrom());
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    private static void onPlayerJoin(PlayerJoinEvent evt) {
        // Null suppresses the join broadcast.
        evt.setJoinMessage(null);
        // Drops state left under this player's UUID or name before adding fresh entries, so the
        // list holds one entry and only one kick timer runs.
        LoginListener.clear(evt.getPlayer());
        final Player player = evt.getPlayer();
        final boolean registered = Backend.getInstance().isRegistered(player.getName());
        if (Language.messages$titles$enabled) {
            PacketSender.sendTitle(player, registered ? Language.messages$titles$login$title : Language.messages$titles$register$title, registered ? Language.messages$titles$login$subtitle : Language.messages$titles$register$subtitle, 0, Language.messages$kick_time * 20, 0);
        } else {
            PacketSender.sendTitle(player, "", "", 0, 10, 0);
        }
        LoginListener.restrictedPlayers.add(player.getUniqueId().toString());
        InventoryHider.hide(player);
        KickTimer.start(player, registered);
        if (player.hasPermission("trc.updater") && !Updater.latestVersion.isEmpty()) {
            player.sendMessage("§6[TLogin] §aO plugin não está em sua última versão (" + Updater.latestVersion + ").");
        }
    }

    @EventHandler
    private static void onPlayerQuit(PlayerQuitEvent evt) {
        // Null suppresses the quit broadcast.
        evt.setQuitMessage(null);
        LoginListener.clear(evt.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    private static void onPlayerKick(PlayerKickEvent evt) {
        // Kicks cancelled by another listener are skipped, since the player stays online and stays
        // confined.
        if (evt.isCancelled()) {
            return;
        }
        LoginListener.clear(evt.getPlayer());
    }

    @EventHandler(priority = EventPriority.LOWEST)
    private static void onPlayerInteract(PlayerInteractEvent evt) {
        if (evt.isCancelled()) {
            return;
        }
        if (LoginListener.isRestricted(evt.getPlayer())) {
            evt.setCancelled(true);
        }
    }

    @EventHandler
    private static void onInventoryOpen(InventoryOpenEvent evt) {
        // Only the player's own inventory is blocked; other inventories, such as a chest, do not
        // pass this check.
        if (evt.getPlayer() instanceof Player && evt.getInventory().equals(evt.getPlayer().getInventory()) && LoginListener.isRestricted((Player) evt.getPlayer())) {
            evt.setCancelled(true);
            evt.getPlayer().closeInventory();
        }
    }

    @EventHandler
    private static void onInventoryClick(InventoryClickEvent evt) {
        if (evt.getWhoClicked() instanceof Player && evt.getInventory().equals(evt.getWhoClicked().getInventory()) && LoginListener.isRestricted((Player) evt.getWhoClicked())) {
            evt.setCancelled(true);
            evt.getWhoClicked().closeInventory();
        }
    }

    @EventHandler
    private static void onBlockPlace(BlockPlaceEvent e) {
        if (LoginListener.isRestricted(e.getPlayer())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    private static void onBlockBreak(BlockBreakEvent e) {
        if (LoginListener.isRestricted(e.getPlayer())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    private static void onEntityDamage(EntityDamageEvent evt) {
        if (evt.isCancelled()) {
            return;
        }
        // Only players are protected; damage to other entities is left alone.
        if (evt.getEntity() instanceof Player && LoginListener.isRestricted((Player) evt.getEntity())) {
            evt.setCancelled(true);
        }
    }

    @EventHandler
    private static void onEntityTarget(EntityTargetEvent evt) {
        if (evt.isCancelled()) {
            return;
        }
        if (evt.getEntity() instanceof Player && LoginListener.isRestricted((Player) evt.getEntity())) {
            evt.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    private static void onEntityInteractMonitor(EntityInteractEvent evt) {
        if (evt.isCancelled()) {
            return;
        }
        if (evt.getEntity() instanceof Player && LoginListener.isRestricted((Player) evt.getEntity())) {
            evt.setCancelled(true);
        }
    }

    /**
     * Like chat, interaction is cancelled at both LOWEST and MONITOR, so a clear in between is
     * overridden.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    private static void onEntityInteractLowest(EntityInteractEvent evt) {
        if (evt.isCancelled()) {
            return;
        }
        if (evt.getEntity() instanceof Player && LoginListener.isRestricted((Player) evt.getEntity())) {
            evt.setCancelled(true);
        }
    }

    @EventHandler
    private static void onFoodLevelChange(FoodLevelChangeEvent evt) {
        if (evt.isCancelled()) {
            return;
        }
        if (evt.getEntity() instanceof Player && LoginListener.isRestricted((Player) evt.getEntity())) {
            evt.setCancelled(true);
        }
    }

    @EventHandler
    private static void onRegainHealth(EntityRegainHealthEvent evt) {
        if (evt.isCancelled()) {
            return;
        }
        if (evt.getEntity() instanceof Player && LoginListener.isRestricted((Player) evt.getEntity())) {
            evt.setCancelled(true);
        }
    }

    @EventHandler
    private static void onWeatherChange(WeatherChangeEvent evt) {
        // Cancels every change into rain and allows every change to clear weather, in all worlds,
        // whether or not anyone is restricted.
        evt.setCancelled(evt.toWeatherState());
    }

    static {
        LoginListener.restrictedPlayers = new ArrayList<>();
        LoginListener.loginAttempts = new HashMap<>();
    }
}
