/*
 * Holds all shared robbery state and settings as package-level fields. The command handler, the
 * event listener and the repeating loop read and write these fields through the static self
 * reference. On enable it stores itself, writes the default config if needed, loads settings,
 * registers the listener and starts the loop. It then requires Vault's economy and hooks WorldEdit
 * if present. loadEverything reads settings from the config, clears any robbery in progress and
 * makes a new one possible at once, and commands go to the PluginCommandHandler built by the
 * latest load.
 */
package me.Pew446.BankRobbery;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;

import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class BankRobbery extends JavaPlugin 
{
	/**
	 * Set first in onEnable. The other classes reach the plugin only through this, so nothing may
	 * use it before enable.
	 */
	public static BankRobbery self;
	
	private String pluginName;
	private String pluginVersion;
	private Logger logger = Logger.getLogger("Minecraft");
	PluginLoop pluginLoop;
	private PluginCommandHandler pluginCommandHandler;
	WorldEditPlugin worldEdit;
	
	/**
	 * Minutes the robber must stay frozen in the robbery zone; PluginLoop compares this in ticks
	 * as minutes * 60 * 20.
	 */
	int mustStayForMinutes;
	int robberyLootPercentage;
	int killerLootAmount;
	String robberyWarningMessage;
	String robberFrozenMessage;
	String robberUnFrozenMessage;
	String robberWinMessage;
	String robberStoleMoneyMessage;
	String robberKilledMessage;
	String killerWinMessage;
	String killedLostMessage;
	String robberQuitMessage;
	String alreadyRobbingMessage;
	/**
	 * Robbery zone bounds. When set by command, corner1 holds the minimum and corner2 the maximum
	 * of each axis. They stay null until configured, and the loop does nothing while any of the
	 * four corners is null.
	 */
	Vector RobberyLocationCorner1;
	Vector RobberyLocationCorner2;
	Economy vaultEconomy;
	Vector DestinationLocationCorner1;
	Vector DestinationLocationCorner2;
	/**
	 * Unique id of the current robber, or null when no robbery is running; resetRobber clears it.
	 */
	UUID robbingPlayer;
	String robbingPlayerName;
	/**
	 * Ticks the robber has spent frozen inside the robbery zone, raised by 5 on each loop run.
	 */
	int frozenTime;
	/**
	 * resetRobber leaves this true so each new robber starts frozen; the loop sets it false once
	 * frozenTime reaches the required stay.
	 */
	boolean isFrozen;
	String timeLimitMessage;
	int timeLimit;
	/**
	 * Ticks since the last robbery began. A new robbery may start once this reaches timeLimit *
	 * 1200, e.g. 12000 for a 10-minute limit.
	 */
	int currTimeLimit;
	String disabledCommandMessage;
	List<String> disabledCommandList;

	public void onEnable()
	{
		self = this;
		PluginDescriptionFile pdfFile = this.getDescription();
		this.pluginName = pdfFile.getName();
		this.pluginVersion = pdfFile.getVersion();
		
		// Writes the bundled config only when none exists, so the reads in loadEverything find
		// their keys.
		saveDefaultConfig();
		
		loadEverything();
		// The constructor registers the listener with the server, so it must come after self is
		// set.
		new PluginEventHandler();
		
		pluginLoop = new PluginLoop();
		pluginLoop.startLoop();
		
		// The loop is already running here. If Vault has no economy, disabling the plugin runs
		// onDisable, which cancels that task.
		if(setupEconomy())
		{
			logger.info("[" + this.pluginName + "] Vault found and hooked!");
			if(setupWorldEdit())
			{
				logger.info("[" + this.pluginName + "] WorldEdit found and hooked!");
			}
			logger.info("[" + this.pluginName + "] " + this.pluginName + " Version " + this.pluginVersion + " has been enabled.");
		} else
		{
			logger.severe("[" + this.pluginName + "] Vault is required for this plugin. Quitting.");
			Bukkit.getPluginManager().disablePlugin(this);
		}
	}
	
	public void onDisable()
	{
		pluginLoop.endLoop();
		logger.info("[" + this.pluginName + "] " + this.pluginName + " has been disabled.");
	}
	
	/**
	 * Reads every setting from the config held in memory; /br reload calls reloadConfig first so
	 * edits on disk are seen.
	 */
	public void loadEverything()
	{
		mustStayForMinutes = getConfig().getInt("mustStayForMinutes");
		robberyLootPercentage = getConfig().getInt("robberyLootPercentage");
		killerLootAmount = getConfig().getInt("killerLootAmount");
		robberyWarningMessage = getConfig().getString("robberyWarningMessage");
		robberFrozenMessage = getConfig().getString("robberFrozenMessage");
		robberUnFrozenMessage = getConfig().getString("robberUnFrozenMessage");
		robberWinMessage = getConfig().getString("robberWinMessage");
		robberStoleMoneyMessage = getConfig().getString("robberStoleMoneyMessage");
		killerWinMessage = getConfig().getString("killerWinMessage");
		robberKilledMessage = getConfig().getString("robberKilledMessage");
		alreadyRobbingMessage = getConfig().getString("alreadyRobbingMessage");
		timeLimit = getConfig().getInt("timeLimit");
		timeLimitMessage = getConfig().getString("timeLimitMessage");
		killedLostMessage = getConfig().getString("killedLostMessage");
		robberQuitMessage = getConfig().getString("robberQuitMessage");
		disabledCommandMessage = getConfig().getString("disabledCommandMessage");
		disabledCommandList = getConfig().getStringList("disabledCommands");
		
		// Corners are replaced only when all six coordinates exist; otherwise the fields keep
		// their earlier values, which are null on the first load.
		if(getConfig().contains("RobberyLocation.corner1.x") && 
		   getConfig().contains("RobberyLocation.corner1.y") &&
		   getConfig().contains("RobberyLocation.corner1.z") &&
		   getConfig().contains("RobberyLocation.corner2.x") &&
		   getConfig().contains("RobberyLocation.corner2.y") &&
		   getConfig().contains("RobberyLocation.corner2.z"))
		{
			RobberyLocationCorner1 = new Vector(getConfig().getInt("RobberyLocation.corner1.x"), getConfig().getInt("RobberyLocation.corner1.y"), getConfig().getInt("RobberyLocation.corner1.z"));
			RobberyLocationCorner2 = new Vector(getConfig().getInt("RobberyLocation.corner2.x"), getConfig().getInt("RobberyLocation.corner2.y"), getConfig().getInt("RobberyLocation.corner2.z"));
		}
		
		if(getConfig().contains("DestinationLocation.corner1.x") && 
		   getConfig().contains("DestinationLocation.corner1.y") &&
		   getConfig().contains("DestinationLocation.corner1.z") &&
		   getConfig().contains("DestinationLocation.corner2.x") &&
		   getConfig().contains("DestinationLocation.corner2.y") &&
		   getConfig().contains("DestinationLocation.corner2.z"))
		{
			DestinationLocationCorner1 = new Vector(getConfig().getInt("DestinationLocation.corner1.x"), getConfig().getInt("DestinationLocation.corner1.y"), getConfig().getInt("DestinationLocation.corner1.z"));
			DestinationLocationCorner2 = new Vector(getConfig().getInt("DestinationLocation.corner2.x"), getConfig().getInt("DestinationLocation.corner2.y"), getConfig().getInt("DestinationLocation.corner2.z"));
		}
		
		// Drops any robbery in progress, so a reload ends it.
		resetRobber();
		// Starts the cooldown as already expired so a robbery can begin right away, e.g. timeLimit
		// 10 gives 12000 ticks.
		currTimeLimit = this.timeLimit * 20 * 60;
		
		pluginCommandHandler = new PluginCommandHandler();
	}
	
	/**
	 * Clears the robber and frozenTime. currTimeLimit is not touched here, so the cooldown keeps
	 * counting from the start of the last robbery.
	 */
	public void resetRobber()
	{
		robbingPlayer = null;
		robbingPlayerName = null;
		frozenTime = 0;
		isFrozen = true;
	}
	
	/**
	 * Succeeds only if the Vault plugin is present and a provider is registered for Economy; that
	 * provider then handles every payout and charge.
	 */
	private boolean setupEconomy()
    {
        Plugin plugin = getServer().getPluginManager().getPlugin("Vault");
        if (plugin != null)
        {
	        RegisteredServiceProvider<net.milkbowl.vault.economy.Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
	        if (economyProvider != null)
	        {
	            this.vaultEconomy = economyProvider.getProvider();
	        }
        }
        return this.vaultEconomy != null;
    }
	
	/**
	 * worldEdit stays null when WorldEdit is absent, and the location commands check for that.
	 */
	private boolean setupWorldEdit()
	{
		this.worldEdit = (WorldEditPlugin)Bukkit.getPluginManager().getPlugin("WorldEdit");
		return this.worldEdit != null;
	}
	
	/**
	 * Delegates to the handler that the latest loadEverything created.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		return this.pluginCommandHandler.onCommand(sender, cmd, label, args);
	}
}
