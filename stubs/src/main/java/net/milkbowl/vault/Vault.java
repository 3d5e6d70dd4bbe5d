// Stand-in for the Vault plugin: it registers itself as an in-memory economy that keeps each player's balance.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin implements Economy
{
	private final Map<String, Double> balances = new HashMap<String, Double>();

	public void onEnable()
	{
		getServer().getServicesManager().register(Economy.class, this);
	}

	public double getBalance(String playerName)
	{
		return balances.getOrDefault(playerName, 0D);
	}

	public void depositPlayer(String playerName, double amount)
	{
		balances.put(playerName, getBalance(playerName) + amount);
	}

	public void withdrawPlayer(String playerName, double amount)
	{
		depositPlayer(playerName, -amount);
	}
}
