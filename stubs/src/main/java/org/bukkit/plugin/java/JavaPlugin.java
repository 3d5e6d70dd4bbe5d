// Stand-in for Bukkit's JavaPlugin: the base of a plugin, with its description, its server and its config.yml in plugins/<name>/.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin
{
	private Server server;
	private PluginDescriptionFile description;
	private File configFile;
	private YamlConfiguration config;
	private boolean enabled;

	public void init(Server server, PluginDescriptionFile description)
	{
		this.server = server;
		this.description = description;
		this.configFile = new File(new File("plugins", description.getName()), "config.yml");
	}

	public PluginDescriptionFile getDescription()
	{
		return description;
	}

	public Server getServer()
	{
		return server;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		if(this.enabled != enabled)
		{
			this.enabled = enabled;
			if(enabled)
			{
				onEnable();
			} else
			{
				onDisable();
			}
		}
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}

	public YamlConfiguration getConfig()
	{
		if(config == null)
		{
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig()
	{
		try
		{
			// Only the file on disk is read; Bukkit's reloadConfig also sets the bundled
			// config.yml as defaults, so keys missing from the file still get values.
			config = YamlConfiguration.loadConfiguration(configFile);
		} catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig()
	{
		try
		{
			// A failed save throws here; Bukkit's saveConfig logs the failure instead.
			getConfig().save(configFile);
		} catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	// copies the config.yml bundled with the plugin into its folder, unless one is there
	public void saveDefaultConfig()
	{
		if(!configFile.exists())
		{
			configFile.getParentFile().mkdirs();
			try(InputStream in = getClass().getResourceAsStream("/config.yml"))
			{
				Files.copy(in, configFile.toPath());
			} catch(IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}
}
