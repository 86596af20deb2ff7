// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package net.minecraft.server.v1_8_R3;

public abstract class NBTBase {
	public abstract NBTBase copy();
}
