// Stand-in for Bukkit's static access to the one running server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit
{
	static Server server;

	public static Collection<Player> getOnlinePlayers()
	{
		return server.players.values();
	}

	// to every online player and the console: printed once
	public static void broadcastMessage(String message)
	{
		System.out.println("[Broadcast] " + message);
	}

	public static PluginManager getPluginManager()
	{
		return server.getPluginManager();
	}
}
