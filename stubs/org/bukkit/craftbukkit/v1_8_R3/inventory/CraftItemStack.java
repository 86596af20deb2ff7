// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import net.minecraft.server.v1_8_R3.NBTTagCompound;

import org.bukkit.inventory.ItemStack;

// a Bukkit item backed by a server (nms) item
public final class CraftItemStack extends ItemStack {
	private final net.minecraft.server.v1_8_R3.ItemStack handle;

	private CraftItemStack(net.minecraft.server.v1_8_R3.ItemStack handle) {
		super(handle.getType());
		this.handle = handle;
	}

	public static net.minecraft.server.v1_8_R3.ItemStack asNMSCopy(ItemStack item) {
		if (item == null) {
			return null;
		}
		// This keeps only the type and tag; CraftBukkit clones the whole stack.
		net.minecraft.server.v1_8_R3.ItemStack copy = new net.minecraft.server.v1_8_R3.ItemStack(item.getType());
		if (item instanceof CraftItemStack && ((CraftItemStack) item).handle.getTag() != null) {
			copy.setTag((NBTTagCompound) ((CraftItemStack) item).handle.getTag().copy());
		}
		return copy;
	}

	public static CraftItemStack asCraftMirror(net.minecraft.server.v1_8_R3.ItemStack item) {
		return new CraftItemStack(item);
	}
}
