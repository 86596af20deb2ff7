// Stand-in for the Minecraft server (Spigot 1.8.8) API: only what TLogin calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityInteractEvent extends EntityEvent {
	public EntityInteractEvent(Entity entity) {
		super(entity);
	}
}
