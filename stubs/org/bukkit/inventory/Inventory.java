// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {
	private final ItemStack[] contents;

	public Inventory(int size) {
		this.contents = new ItemStack[size];
	}

	public synchronized ItemStack[] getContents() {
		return contents.clone();
	}

	public synchronized void setContents(ItemStack[] items) {
		if (items.length > contents.length) {
			throw new IllegalArgumentException("Invalid inventory size; expected " + contents.length + " or less");
		}
		Arrays.fill(contents, null);
		System.arraycopy(items, 0, contents, 0, items.length);
	}

	public synchronized void clear() {
		Arrays.fill(contents, null);
	}
}
