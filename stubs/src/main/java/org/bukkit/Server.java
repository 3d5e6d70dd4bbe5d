// Stand-in for the Minecraft server: it loads the stand-in plugins named on its command line (Vault, WorldEdit), then the
// plugin that plugin.yml on the classpath names, and runs console lines from standard input until "stop" or its end.
package org.bukkit;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * A class with its own main here; in Bukkit, Server is an interface the server software
 * implements.
 */
public class Server
{
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	/**
	 * Keyed by command name only; plugin.yml aliases are not registered here, unlike Bukkit, where
	 * an alias runs the same command.
	 */
	private final Map<String, Command> commands = new HashMap<String, Command>();
	final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final CommandSender console = new CommandSender()
	{
		public void sendMessage(String message)
		{
			System.out.println(message);
		}

		public boolean hasPermission(String name)
		{
			return true;
		}
	};

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public ServicesManager getServicesManager()
	{
		return servicesManager;
	}

	public BukkitScheduler getScheduler()
	{
		return scheduler;
	}

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception
	{
		Server server = new Server();
		Bukkit.server = server;
		Logger logger = Logger.getLogger("Minecraft");
		logger.setUseParentHandlers(false);
		for(Handler handler : logger.getHandlers())
		{
			logger.removeHandler(handler);
		}
		logger.addHandler(new Handler()
		{
			public void publish(LogRecord record)
			{
				System.out.println(record.getLevel() + ": " + record.getMessage());
			}

			public void flush()
			{
			}

			public void close()
			{
			}
		});

		for(String name : args)
		{
			if(name.equals("Vault"))
			{
				server.enable(new Vault(), name, "stand-in");
			} else if(name.equals("WorldEdit"))
			{
				server.enable(new WorldEditPlugin(), name, "stand-in");
			} else
			{
				System.out.println("No stand-in plugin named " + name);
			}
		}
		Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin)Class.forName((String)yml.get("main")).getDeclaredConstructor().newInstance();
		for(Map.Entry<String, Map<String, Object>> command : ((Map<String, Map<String, Object>>)yml.get("commands")).entrySet())
		{
			// Only usage is read from each command's entry; Bukkit's PluginCommand also checks its
			// permission and sends its permission-message before the plugin's onCommand.
			server.commands.put(command.getKey(), new Command(plugin, (String)command.getValue().get("usage")));
		}
		server.enable(plugin, (String)yml.get("name"), String.valueOf(yml.get("version")));

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = in.readLine()) != null && !line.trim().equals("stop"))
		{
			try
			{
				server.runConsoleLine(line.trim().split("\\s+"));
			} catch(Exception e)
			{
				System.out.println("Cannot run '" + line + "': " + (e.getCause() != null ? e.getCause() : e));
			}
		}
		server.pluginManager.disablePlugins();
	}

	private void enable(JavaPlugin plugin, String name, String version)
	{
		plugin.init(this, new PluginDescriptionFile(name, version));
		pluginManager.enablePlugin(plugin);
	}

	private void runConsoleLine(String[] words) throws Exception
	{
		switch(words[0])
		{
			case "join":
				double balance = Double.parseDouble(words[2]);
				players.put(words[1], new Player(words[1]));
				economy().depositPlayer(words[1], balance - economy().getBalance(words[1]));
				break;
			case "op":
				player(words[1]).setOp(true);
				break;
			case "select":
				((WorldEditPlugin)pluginManager.getPlugin("WorldEdit")).setSelection(player(words[1]), new Selection(location(words, 2), location(words, 5)));
				break;
			case "move":
				Player mover = player(words[1]);
				PlayerMoveEvent move = new PlayerMoveEvent(mover, mover.getLocation(), location(words, 2));
				pluginManager.callEvent(move);
				// The player is always moved to getTo(); this PlayerMoveEvent cannot be cancelled,
				// unlike Bukkit's, where a cancelled move puts the player back at getFrom().
				mover.teleport(move.getTo());
				break;
			case "cmd":
				PlayerCommandPreprocessEvent typed = new PlayerCommandPreprocessEvent(player(words[1]), join(words, 2));
				pluginManager.callEvent(typed);
				if(!typed.isCancelled())
				{
					dispatch(typed.getPlayer(), typed.getMessage().substring(1));
				}
				break;
			case "console":
				dispatch(console, join(words, 1));
				break;
			case "kill":
				Player killed = player(words[1]);
				killed.setKiller(words.length > 2 ? player(words[2]) : null);
				pluginManager.callEvent(new PlayerDeathEvent(killed));
				break;
			case "quit":
				pluginManager.callEvent(new PlayerQuitEvent(player(words[1])));
				players.remove(words[1]);
				break;
			case "tick":
				for(int i = Integer.parseInt(words[1]); i > 0; i--)
				{
					scheduler.tick();
				}
				break;
			case "balance":
				System.out.println(words[1] + " has " + economy().getBalance(words[1]));
				break;
			default:
				throw new IllegalArgumentException("no such console line");
		}
	}

	// a command from a plugin.yml goes to its plugin; any other is unknown
	private void dispatch(CommandSender sender, String line)
	{
		String[] words = line.split(" ");
		Command command = commands.get(words[0].toLowerCase());
		if(command == null || !command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length)))
		{
			sender.sendMessage("Unknown command.");
		}
	}

	private Player player(String name)
	{
		if(!players.containsKey(name))
		{
			throw new IllegalArgumentException("no player named " + name + " is online");
		}
		return players.get(name);
	}

	private Economy economy()
	{
		RegisteredServiceProvider<Economy> provider = servicesManager.getRegistration(Economy.class);
		if(provider == null)
		{
			throw new IllegalStateException("no economy: Vault is not loaded");
		}
		return provider.getProvider();
	}

	private static Location location(String[] words, int start)
	{
		return new Location(Double.parseDouble(words[start]), Double.parseDouble(words[start + 1]), Double.parseDouble(words[start + 2]));
	}

	private static String join(String[] words, int start)
	{
		return String.join(" ", Arrays.copyOfRange(words, start, words.length));
	}
}
