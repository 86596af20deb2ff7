/*
 * Looks up a player's registration time, last login time and email in the tlogin table by player
 * name through the shared Backend instance. Each getter falls back to a default when the query
 * returns null or reading the column fails.
 */
package me.welmetec.login;

import java.sql.SQLException;

import javax.sql.rowset.CachedRowSet;

import org.bukkit.entity.Player;

public class LoginAPI {

	public static long getFirstLogin(Player player) {
		CachedRowSet rs;
		if((rs = Backend.getInstance().query("SELECT register FROM tlogin WHERE name = ?", player.getName())) != null) {
			try {
				return rs.getLong("register");
			} catch(SQLException e) {
				// A failed column read falls back to the server's own first-join timestamp, the
				// same as a null result.
				return player.getFirstPlayed();
			}
		}
		return player.getFirstPlayed();
	}

	public static long getLastLogin(Player player) {
		CachedRowSet rs;
		if((rs = Backend.getInstance().query("SELECT lastlogin FROM tlogin WHERE name = ?", player.getName())) != null) {
			try {
				return rs.getLong("lastlogin");
			} catch(SQLException e) {
				return player.getLastPlayed();
			}
		}
		return player.getLastPlayed();
	}

	public static String getEmail(Player player) {
		CachedRowSet rs;
		if((rs = Backend.getInstance().query("SELECT email FROM tlogin WHERE name = ?", player.getName())) != null) {
			try {
				return rs.getString("email");
			} catch(SQLException e) {
				return "Nenhum";
			}
		}
		return "Nenhum";
	}

}
