// Stand-in for Bukkit's Player: an online player of the stand-in server; what they receive is printed after their name.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender
{
	private final String name;
	private final UUID uniqueId = UUID.randomUUID();
	private Location location = new Location(0, 0, 0);
	private Player killer;
	private boolean op;

	public Player(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public UUID getUniqueId()
	{
		return uniqueId;
	}

	public Location getLocation()
	{
		return location;
	}

	public void teleport(Location location)
	{
		this.location = location;
	}

	public Player getKiller()
	{
		return killer;
	}

	public void setKiller(Player killer)
	{
		this.killer = killer;
	}

	public void setOp(boolean op)
	{
		this.op = op;
	}

	/**
	 * Any permission goes to ops only here; in Bukkit, a permission's default may grant it to
	 * every player.
	 */
	public boolean hasPermission(String name)
	{
		return op;
	}

	public void sendMessage(String message)
	{
		System.out.println("[" + name + "] " + message);
	}
}
