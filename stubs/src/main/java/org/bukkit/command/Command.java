// Stand-in for Bukkit's PluginCommand: a command that a plugin.yml names, run by its plugin.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class Command
{
	private final Plugin plugin;
	private final String usage;

	public Command(Plugin plugin, String usage)
	{
		this.plugin = plugin;
		this.usage = usage;
	}

	// false when the plugin is disabled; the sender gets the usage when the plugin's onCommand returns false
	public boolean execute(CommandSender sender, String label, String[] args)
	{
		// Here a disabled plugin's command returns false and shows as unknown; Bukkit's
		// PluginCommand throws a CommandException.
		if(!plugin.isEnabled())
		{
			return false;
		}
		if(!plugin.onCommand(sender, this, label, args))
		{
			sender.sendMessage(usage.replace("<command>", label));
		}
		return true;
	}
}
