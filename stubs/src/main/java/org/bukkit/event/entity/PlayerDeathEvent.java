// Stand-in for Bukkit's PlayerDeathEvent: the player died; getKiller() on them names who killed them, if anyone.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class PlayerDeathEvent
{
	private final Player entity;

	public PlayerDeathEvent(Player entity)
	{
		this.entity = entity;
	}

	public Player getEntity()
	{
		return entity;
	}
}
