package me.welmetec.login;

public final class ColorUtil {
	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		// Stops one short of the end, so a trailing marker with no code after it is left as it is.
		for(int i = 0; i < chars.length - 1; i++) {
			if(chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) > -1) {
				chars[i] = '§';
				// The code is lowercased, so "&A" becomes "§a".
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}

	public static String translateColorCodes(String text) {
		return translateAlternateColorCodes('&', text);
	}

	public static String revertColorCodes(String text) {
		// Only the same code set is turned back, so "§a" becomes "&a" and any other "§" pair
		// stays.
		return text.replaceAll("§([0-9a-fk-orA-FK-OR])", "&$1");
	}
}
