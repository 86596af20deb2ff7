// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package net.minecraft.server.v1_8_R3;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

// a chat text; toString() is the plain text
public class IChatBaseComponent {
	private final String text;

	public IChatBaseComponent(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}

	public static class ChatSerializer {
		// parses {"text": "..."} (a plain JSON string or an "extra" array are read too); bad JSON throws
		public static IChatBaseComponent a(String json) {
			return new IChatBaseComponent(textOf(new JsonParser().parse(json)));
		}

		private static String textOf(JsonElement element) {
			if (element == null || element.isJsonNull()) {
				return "";
			}
			if (element.isJsonPrimitive()) {
				return element.getAsString();
			}
			StringBuilder text = new StringBuilder();
			if (element.isJsonArray()) {
				for (JsonElement part : element.getAsJsonArray()) {
					text.append(textOf(part));
				}
				return text.toString();
			}
			JsonObject object = element.getAsJsonObject();
			if (object.has("text")) {
				text.append(textOf(object.get("text")));
			}
			if (object.has("extra")) {
				text.append(textOf(object.get("extra")));
			}
			return text.toString();
		}
	}
}
