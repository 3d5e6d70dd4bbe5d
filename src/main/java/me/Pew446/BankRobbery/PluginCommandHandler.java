/*
 * Handles the /br command. After a permission check it either reloads settings or stores a
 * player's WorldEdit selection as the robbery or destination zone. Reload stops the repeating
 * loop, reads the config again through loadEverything and starts a new loop, so any robbery in
 * progress ends. Each location subcommand writes the selection's minimum and maximum block corners
 * to the config, saves it, and sets the matching fields in BankRobbery, which the loop uses for
 * its bounds test. For any other input it returns false, and Bukkit then shows the command's usage
 * text.
 */
package me.Pew446.BankRobbery;

import com.sk89q.worldedit.bukkit.selections.Selection;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class PluginCommandHandler 
{
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{
		// Matches the label the sender typed, so only the exact word "br" is handled here.
		if(label.equalsIgnoreCase("br"))
		{
			// Permission is checked before any argument, so a sender without it is refused even
			// for unknown subcommands.
			if(!sender.hasPermission("bankrobbery.br"))
			{
				sender.sendMessage(ChatColor.DARK_RED + "You do not have permission for that command!");
				return true;
			}
			
			if(args.length > 0)
			{	
				if(args[0].equalsIgnoreCase("reload"))
				{
					// Order matters here. The file is reread before loadEverything uses it, and
					// the old task is cancelled before a new one is scheduled, so only one loop
					// runs.
					BankRobbery.self.reloadConfig();
					BankRobbery.self.pluginLoop.endLoop();
					BankRobbery.self.loadEverything();
					BankRobbery.self.pluginLoop.startLoop();
					sender.sendMessage(ChatColor.DARK_AQUA + "BankRobbery config successfully reloaded!");
					return true;
				}
				if(args[0].equalsIgnoreCase("setrobberyloc"))
				{
					// Selections belong to players, so the console is refused.
					if(sender instanceof Player)
					{
						if(BankRobbery.self.worldEdit != null)
						{
							// A null selection means nothing usable is selected, and the player is
							// told to make one.
							if(BankRobbery.self.worldEdit.getSelection((Player)sender) != null)
							{
								Selection sel = BankRobbery.self.worldEdit.getSelection((Player)sender);
								// The minimum point goes to corner1 and the maximum to corner2,
								// keeping corner1 <= corner2 on every axis as the loop's bounds
								// test needs. For example, points (10,64,5) and (2,70,9) store
								// (2,64,5) and (10,70,9). Only block coordinates are stored, not
								// the world.
								BankRobbery.self.getConfig().set("RobberyLocation.corner1.x", sel.getMinimumPoint().getBlockX());
								BankRobbery.self.getConfig().set("RobberyLocation.corner1.y", sel.getMinimumPoint().getBlockY());
								BankRobbery.self.getConfig().set("RobberyLocation.corner1.z", sel.getMinimumPoint().getBlockZ());
								BankRobbery.self.getConfig().set("RobberyLocation.corner2.x", sel.getMaximumPoint().getBlockX());
								BankRobbery.self.getConfig().set("RobberyLocation.corner2.y", sel.getMaximumPoint().getBlockY());
								BankRobbery.self.getConfig().set("RobberyLocation.corner2.z", sel.getMaximumPoint().getBlockZ());
								// Saving writes the values to disk, so they survive a restart and
								// a later reload.
								BankRobbery.self.saveConfig();
								
								// Rebuilds the fields from the values just set, so the running
								// loop uses the new zone at once without a reload.
								BankRobbery.self.RobberyLocationCorner1 = new Vector(BankRobbery.self.getConfig().getInt("RobberyLocation.corner1.x"), BankRobbery.self.getConfig().getInt("RobberyLocation.corner1.y"), BankRobbery.self.getConfig().getInt("RobberyLocation.corner1.z"));
								BankRobbery.self.RobberyLocationCorner2 = new Vector(BankRobbery.self.getConfig().getInt("RobberyLocation.corner2.x"), BankRobbery.self.getConfig().getInt("RobberyLocation.corner2.y"), BankRobbery.self.getConfig().getInt("RobberyLocation.corner2.z"));
								sender.sendMessage(ChatColor.DARK_AQUA + "The robbery location has been set to your WorldEdit selection.");
								return true;
							} else
							{
								sender.sendMessage(ChatColor.DARK_RED + "Please select a region with your WorldEdit wand before using this command.");
								return true;
							}
						} else
						{
							sender.sendMessage(ChatColor.DARK_RED + "WorldEdit is not installed! Aborting command...");
							return true;
						}
					} else
					{
						sender.sendMessage("Only players may use this command.");
						return true;
					}
				}
				if(args[0].equalsIgnoreCase("setdestinationloc"))
				{
					if(sender instanceof Player)
					{
						if(BankRobbery.self.worldEdit != null)
						{
							if(BankRobbery.self.worldEdit.getSelection((Player)sender) != null)
							{
								Selection sel = BankRobbery.self.worldEdit.getSelection((Player)sender);
								// Same layout as the robbery zone, but under the
								// DestinationLocation keys. The loop pays out when the robber
								// stands inside this box.
								BankRobbery.self.getConfig().set("DestinationLocation.corner1.x", sel.getMinimumPoint().getBlockX());
								BankRobbery.self.getConfig().set("DestinationLocation.corner1.y", sel.getMinimumPoint().getBlockY());
								BankRobbery.self.getConfig().set("DestinationLocation.corner1.z", sel.getMinimumPoint().getBlockZ());
								BankRobbery.self.getConfig().set("DestinationLocation.corner2.x", sel.getMaximumPoint().getBlockX());
								BankRobbery.self.getConfig().set("DestinationLocation.corner2.y", sel.getMaximumPoint().getBlockY());
								BankRobbery.self.getConfig().set("DestinationLocation.corner2.z", sel.getMaximumPoint().getBlockZ());
								BankRobbery.self.saveConfig();
								
								BankRobbery.self.DestinationLocationCorner1 = new Vector(BankRobbery.self.getConfig().getInt("DestinationLocation.corner1.x"), BankRobbery.self.getConfig().getInt("DestinationLocation.corner1.y"), BankRobbery.self.getConfig().getInt("DestinationLocation.corner1.z"));
								BankRobbery.self.DestinationLocationCorner2 = new Vector(BankRobbery.self.getConfig().getInt("DestinationLocation.corner2.x"), BankRobbery.self.getConfig().getInt("DestinationLocation.corner2.y"), BankRobbery.self.getConfig().getInt("DestinationLocation.corner2.z"));
								sender.sendMessage(ChatColor.DARK_AQUA + "The destination location has been set to your WorldEdit selection.");
								return true;
							} else
							{
								sender.sendMessage(ChatColor.DARK_RED + "Please select a region with your WorldEdit wand before using this command.");
								return true;
							}
						} else
						{
							sender.sendMessage(ChatColor.DARK_RED + "WorldEdit is not installed! Aborting command...");
							return true;
						}
					} else
					{
						sender.sendMessage("Only players may use this command.");
						return true;
					}
				}
			}
		}
		// Reached when the label is not br, when no argument was given, or when the subcommand is
		// unknown.
		return false;
	}
}
