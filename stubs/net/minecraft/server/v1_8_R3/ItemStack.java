// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package net.minecraft.server.v1_8_R3;

public class ItemStack {
	private final String type;
	private NBTTagCompound tag;

	public ItemStack(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public NBTTagCompound getTag() {
		return tag;
	}

	public void setTag(NBTTagCompound tag) {
		this.tag = tag;
	}
}
