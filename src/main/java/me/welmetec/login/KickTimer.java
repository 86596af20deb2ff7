/*
 * Kicks a player who stays unauthenticated too long: start schedules a per-player repeating task
 * that counts down from Language.messages$kick_time, sending a login or register reminder every
 * ten steps, and stop cancels it. Timers live in one static map keyed by player name, so stop
 * finds a task only through a player with the same name.
 */
package me.welmetec.login;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public final class KickTimer {
    private BukkitTask task;

    private void cancel() {
        if (this.task != null) {
            this.task.cancel();
        }
    }

    private static Map<String, KickTimer> timers;

    public static void start(final Player player, final boolean registered) {
        KickTimer.timers.put(player.getName(), new KickTimer(player, registered));
    }

    public static void stop(final Player player) {
        final KickTimer timer;
        if ((timer = KickTimer.timers.remove(player.getName())) != null) {
            if (timer.task != null) {
                timer.task.cancel();
            }
        }
    }

    static {
        KickTimer.timers = new HashMap<String, KickTimer>();
    }

    private KickTimer(final Player player, final boolean registered) {
        // Runs every 20 ticks with no initial delay. With kick_time 30, reminders go out when 30,
        // 20 and 10 remain. The count reaches 0 after thirty runs, and the next run kicks, about
        // thirty seconds after start.
        this.task = new BukkitRunnable() {
            private int remaining;

            {
                this.remaining = Language.messages$kick_time;
            }

            public final void run() {
                if (this.remaining != 0 && player.isOnline()) {
                    if (Language.messages$chat$enabled && this.remaining % 10 == 0) {
                        player.sendMessage(registered ? Language.messages$chat$login : Language.messages$chat$register);
                    }
                    --this.remaining;
                    return;
                }
                // This is BukkitRunnable.cancel and ends the repeating task. It also runs when the
                // player has gone offline, and in that case no kick follows.
                this.cancel();
                if (player.isOnline()) {
                    player.kickPlayer(Language.messages$kick_message);
                }
            }
        }.runTaskTimer(Login.getInstance(), 0L, 20L);
    }
}
