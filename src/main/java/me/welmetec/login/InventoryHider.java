/*
 * Takes a player's armor and inventory away and gives them back later. hide snapshots both arrays
 * into an instance kept in a static map keyed by player name, then clears the inventory.
 * restore(Player) looks that instance up and writes the arrays back. The map is the only shared
 * state.
 */
package me.welmetec.login;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class InventoryHider {

	private Player player;
	private ItemStack[] savedArmor, savedContents;

	private InventoryHider(Player player) {

		this.player = player;
		this.savedArmor = player.getInventory().getArmorContents();
		this.savedContents = player.getInventory().getContents();

		// The clearing happens only after both arrays have been read, so the snapshot still holds
		// the items.
		this.player.getInventory().clear();
		this.player.getInventory().setArmorContents(null);
	}

	private void restore() {

		// The static restore has already removed this entry, so removing it again changes nothing.
		hidden.remove(this.player.getName());
		this.player.getInventory().setArmorContents(this.savedArmor);
		this.player.getInventory().setContents(this.savedContents);

		this.player = null;
		this.savedArmor = null;
		this.savedContents = null;
	}

	private static Map<String, InventoryHider> hidden;

	static {
		hidden = new HashMap<>();
	}

	public static void hide(Player p) {

		// A second hide before a restore snapshots the already-cleared inventory and replaces the
		// earlier entry.
		hidden.put(p.getName(), new InventoryHider(p));
	}

	public static void restore(Player p) {

		InventoryHider ih;
		// Does nothing for a player who was never hidden or was already restored.
		if ((ih = hidden.remove(p.getName())) != null) {
			ih.restore();
		}
	}
}
