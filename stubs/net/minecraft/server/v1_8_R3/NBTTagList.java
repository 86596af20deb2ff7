// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
	private final List<NBTBase> list = new ArrayList<NBTBase>();

	public void add(NBTBase element) {
		list.add(element);
	}

	@Override
	public NBTBase copy() {
		NBTTagList copy = new NBTTagList();
		for (NBTBase element : list) {
			copy.add(element.copy());
		}
		return copy;
	}
}
