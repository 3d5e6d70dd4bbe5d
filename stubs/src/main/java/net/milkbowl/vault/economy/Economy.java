// Stand-in for Vault's Economy: the players' balances, by name.
package net.milkbowl.vault.economy;

public interface Economy
{
	double getBalance(String playerName);

	void depositPlayer(String playerName, double amount);

	void withdrawPlayer(String playerName, double amount);
}
