// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package net.minecraft.server.v1_8_R3;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound extends NBTBase {
	private final Map<String, NBTBase> map = new LinkedHashMap<String, NBTBase>();

	public void set(String key, NBTBase value) {
		map.put(key, value);
	}

	@Override
	public NBTBase copy() {
		NBTTagCompound copy = new NBTTagCompound();
		for (Map.Entry<String, NBTBase> entry : map.entrySet()) {
			copy.set(entry.getKey(), entry.getValue().copy());
		}
		return copy;
	}
}
