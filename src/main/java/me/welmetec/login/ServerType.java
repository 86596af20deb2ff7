/*
 * Server role, matched case-insensitively by name; unrecognised names default to BOTH.
 */
package me.welmetec.login;

public enum ServerType {
	AUTH, UTILS, BOTH;

	public static ServerType fromName(String name) {
		for(ServerType type : values()) {
			if(type.name().toLowerCase().equals(name.toLowerCase())) {
				return type;
			}
		}
		return BOTH;
	}

}
