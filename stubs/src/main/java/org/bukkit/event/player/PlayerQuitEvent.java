// Stand-in for Bukkit's PlayerQuitEvent: the player is leaving the server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent
{
	public PlayerQuitEvent(Player player)
	{
		super(player);
	}
}
