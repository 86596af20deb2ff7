// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package net.minecraft.server.v1_8_R3;

// type 0 chat, 1 system message, 2 action bar
public class PacketPlayOutChat implements Packet {
	private final IChatBaseComponent text;
	private final byte type;

	public PacketPlayOutChat(IChatBaseComponent text, byte type) {
		this.text = text;
		this.type = type;
	}

	@Override
	public String toString() {
		return type == 2 ? "[action bar] " + text : String.valueOf(text);
	}
}
