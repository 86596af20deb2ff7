// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package net.minecraft.server.v1_8_R3;

import java.util.function.Consumer;

public class PlayerConnection {
	private final Consumer<String> receiver;

	public PlayerConnection(Consumer<String> receiver) {
		this.receiver = receiver;
	}

	public void sendPacket(Packet packet) {
		receiver.accept(packet.toString());
	}
}
