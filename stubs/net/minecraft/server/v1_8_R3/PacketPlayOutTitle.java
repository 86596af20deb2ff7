// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package net.minecraft.server.v1_8_R3;

/**
 * Renders title packets as text lines; unlike the real 1.8 enum, EnumTitleAction has no CLEAR or
 * RESET.
 */
public class PacketPlayOutTitle implements Packet {
	public enum EnumTitleAction {
		TITLE, SUBTITLE, TIMES
	}

	private final EnumTitleAction action;
	private final IChatBaseComponent text;
	private final int fadeIn;
	private final int stay;
	private final int fadeOut;

	public PacketPlayOutTitle(int fadeIn, int stay, int fadeOut) {
		this.action = EnumTitleAction.TIMES;
		this.text = null;
		this.fadeIn = fadeIn;
		this.stay = stay;
		this.fadeOut = fadeOut;
	}

	public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text) {
		this.action = action;
		this.text = text;
		this.fadeIn = -1;
		this.stay = -1;
		this.fadeOut = -1;
	}

	@Override
	public String toString() {
		switch (action) {
		case TIMES:
			return "[times] " + fadeIn + " " + stay + " " + fadeOut;
		case TITLE:
			return "[title] " + text;
		default:
			return "[subtitle] " + text;
		}
	}
}
