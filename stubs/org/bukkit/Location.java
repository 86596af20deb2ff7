// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit;

public final class Location {
	private final double x;
	private final double y;
	private final double z;

	public Location(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Location)) {
			return false;
		}
		Location location = (Location) other;
		return x == location.x && y == location.y && z == location.z;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(x).hashCode() * 961 + Double.valueOf(y).hashCode() * 31 + Double.valueOf(z).hashCode();
	}

	@Override
	public String toString() {
		return "Location{" + x + ", " + y + ", " + z + "}";
	}
}
