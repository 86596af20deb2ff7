// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.inventory;

import java.util.Arrays;

// 36 slots plus 4 armour slots
public class PlayerInventory extends Inventory {
	private final ItemStack[] armor = new ItemStack[4];

	public PlayerInventory() {
		super(36);
	}

	public synchronized ItemStack[] getArmorContents() {
		return armor.clone();
	}

	// null empties the armour
	public synchronized void setArmorContents(ItemStack[] items) {
		Arrays.fill(armor, null);
		if (items != null) {
			System.arraycopy(items, 0, armor, 0, Math.min(items.length, armor.length));
		}
	}
}
