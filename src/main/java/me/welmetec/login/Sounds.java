package me.welmetec.login;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public enum Sounds {
	LEVEL_UP;

	public final void play(Player player, float volume, float pitch) {
		// The constant's name has to match a Sound of the running server, or valueOf throws
		// IllegalArgumentException.
		player.playSound(player.getLocation(), Sound.valueOf(name()), volume, pitch);
	}
}
