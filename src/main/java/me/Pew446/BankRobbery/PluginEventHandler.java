/*
 * Listens for player events that affect the current robber. It pins a frozen robber in place, ends
 * the robbery when the robber dies or quits, and blocks configured commands for the robber. When
 * another player kills the robber, killerLootAmount also moves from the robber to the killer, with
 * messages to both and a broadcast to everyone. All state is read from and cleared on
 * BankRobbery.self, mainly through resetRobber.
 */
package me.Pew446.BankRobbery;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PluginEventHandler implements Listener
{
	public PluginEventHandler()
	{
		// Registering in the constructor means creating the object is enough, as onEnable does.
		BankRobbery.self.getServer().getPluginManager().registerEvents(this, BankRobbery.self);
	}
	
	@EventHandler
	public void playerMove(PlayerMoveEvent e)
	{
		Player p = e.getPlayer();		
		
		if(BankRobbery.self.robbingPlayer == p.getUniqueId())
		{
			if(BankRobbery.self.isFrozen)
			{
				// Only horizontal X and Z changes are undone, so a frozen robber can still look
				// around, jump and fall.
				if(e.getTo().getX() != e.getFrom().getX() || e.getTo().getZ() != e.getFrom().getZ())
				{
					// Setting the destination back to the start point cancels the step.
					e.setTo(e.getFrom());
				}
			}
		}
	}
	
	@EventHandler
	public void playerKilled(PlayerDeathEvent e)
	{
		Player killed = e.getEntity();
		Player killer = killed.getKiller();
		// getKiller is non-null only when a player made the kill. Other deaths of the robber just
		// end the robbery without any transfer or message.
		if(killer != null)
		{
			//someone killed a player
			if(BankRobbery.self.robbingPlayer == killed.getUniqueId())
			{
				//if the killed player was the one currently robbing
				BankRobbery.self.resetRobber();
				
				//transfer x amount of money from killed to killer
				//killer will get different message, killed will get other message
				BankRobbery.self.vaultEconomy.depositPlayer(killer.getName(), BankRobbery.self.killerLootAmount);
				// The fixed killerLootAmount is deposited to the killer and then withdrawn from
				// the robber. For example, 500 gives the killer 500 and takes 500 from the robber.
				BankRobbery.self.vaultEconomy.withdrawPlayer(killed.getName(), BankRobbery.self.killerLootAmount);
				
				killer.sendMessage(ChatColor.translateAlternateColorCodes('&', BankRobbery.self.killerWinMessage.replaceAll("<therobber>", killed.getName())));
				killed.sendMessage(ChatColor.translateAlternateColorCodes('&', BankRobbery.self.killedLostMessage.replaceAll("<thekiller>", killer.getName())));
				// replaceAll reads the placeholders as patterns, and the angle brackets in them
				// match literally.
				Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', BankRobbery.self.robberKilledMessage.replaceAll("<therobber>", killed.getName()).replaceAll("<thekiller>", killer.getName())));
			}
		} else
		{
			//the player died from something else
			if(BankRobbery.self.robbingPlayer == killed.getUniqueId())
			{
				BankRobbery.self.resetRobber();
			}
		}
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e)
	{	
		if(BankRobbery.self.robbingPlayer == e.getPlayer().getUniqueId())
		{
			BankRobbery.self.resetRobber();
			// The robbery ends at once on quit, and the cooldown that began with it keeps running.
			Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', BankRobbery.self.robberQuitMessage));
		}
	}
	
	/**
	 * LOW priority runs this before handlers at normal priority, so those handlers see the event
	 * already cancelled.
	 */
	@EventHandler(priority=EventPriority.LOW)
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent e)
	{
		if(BankRobbery.self.robbingPlayer == e.getPlayer().getUniqueId()) //robbing player
		{
			//check if current command is disabled
			for(String command : BankRobbery.self.disabledCommandList)
			{
				// This is a case-sensitive prefix test. An entry "spawn" blocks "/spawn" and
				// "/spawn home", and also "/spawnpoint". The loop stops at the first match.
				if(e.getMessage().startsWith("/" + command))
				{
					e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', BankRobbery.self.disabledCommandMessage));
					e.setCancelled(true);
					return;
				}
			}
		}
	}
}
