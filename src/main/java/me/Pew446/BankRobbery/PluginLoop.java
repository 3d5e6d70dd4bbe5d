/*
 * Runs the robbery game on a repeating server task every 5 ticks, so each tick counter grows by 5
 * per run. Each run advances the cooldown, then checks every online player against the robbery box
 * and the destination box. A player who enters the robbery box after the cooldown becomes the
 * robber and stays frozen until mustStayForMinutes have passed inside it. When the robber reaches
 * the destination, the robbery ends and robberyLootPercentage of each other online player's
 * balance moves to the robber. Two id lists limit each zone message to one per visit, and
 * startLoop and endLoop must alternate so only one task runs.
 */
package me.Pew446.BankRobbery;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class PluginLoop 
{
	/**
	 * Id of the scheduled task; endLoop needs it to cancel the task.
	 */
	public int taskID;
	public int taskIDPayment = 0;
	/**
	 * Players already told how much cooldown time is left. A player is removed on leaving the
	 * robbery box, so each visit gives one message.
	 */
	public ArrayList<UUID> timeLimitDebounceList = new ArrayList<UUID>();
	/**
	 * Players already told that someone else is robbing; cleared the same way.
	 */
	public ArrayList<UUID> alreadyRobbingDebounceList = new ArrayList<UUID>();
	
	public void startLoop()
	{
		taskID = BankRobbery.self.getServer().getScheduler().scheduleSyncRepeatingTask(BankRobbery.self, new Runnable()
		{
			public void run()
			{
				if(BankRobbery.self.RobberyLocationCorner1 == null ||
				   BankRobbery.self.RobberyLocationCorner2 == null ||
				   BankRobbery.self.DestinationLocationCorner1 == null ||
				   BankRobbery.self.DestinationLocationCorner2 == null)
				{
					// Nothing happens until both zones are set, not even the cooldown.
					return;
				}
				
				// Counts ticks up to the cooldown limit and then stops, so the value never passes
				// the threshold.
				if(BankRobbery.self.currTimeLimit < BankRobbery.self.timeLimit * 60 * 20)
				{
					BankRobbery.self.currTimeLimit += 5;
				}
				for(Player p : Bukkit.getOnlinePlayers()) 
				{
					//loop through all players, check if they are currently in the robber zone, if they are they will either get PM saying they arent robbing,
					//freeze them if theyre trying to rob or start a freeze timer if the region has not been looted for specified timeLimit
					
					//BIG NOTE: EACH LOOP ITERATION WILL BE 0.25 SECONDS APART BECAUSE THE TASK RUNS EVERY 5 TICKS (STARTING AT 0)
					
					if(p.getLocation().getBlockX() >= BankRobbery.self.RobberyLocationCorner1.getBlockX() &&
					   p.getLocation().getBlockY() >= BankRobbery.self.RobberyLocationCorner1.getBlockY() &&
					   p.getLocation().getBlockZ() >= BankRobbery.self.RobberyLocationCorner1.getBlockZ() &&
					   p.getLocation().getBlockX() <= BankRobbery.self.RobberyLocationCorner2.getBlockX() &&
					   p.getLocation().getBlockY() <= BankRobbery.self.RobberyLocationCorner2.getBlockY() &&
					   p.getLocation().getBlockZ() <= BankRobbery.self.RobberyLocationCorner2.getBlockZ())
					{
						//this player is in the robbery zone.
						if(BankRobbery.self.robbingPlayer == null) //noone is currently robbing
						{
							// Once the cooldown is over, the first player found in the box becomes
							// the robber. Setting currTimeLimit to 0 times the next cooldown from
							// the start of this robbery.
							if(BankRobbery.self.currTimeLimit >= BankRobbery.self.timeLimit * 60 * 20)
							{
								Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', BankRobbery.self.robberyWarningMessage.replaceAll("<therobber>", p.getName())));
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', BankRobbery.self.robberFrozenMessage));
								// Zeroes frozenTime and sets isFrozen before the new robber is
								// stored, so the freeze starts fresh.
								BankRobbery.self.resetRobber();
								
								BankRobbery.self.robbingPlayer = p.getUniqueId();
								BankRobbery.self.robbingPlayerName = p.getName();
								BankRobbery.self.currTimeLimit = 0;
							} else
							{
								if(!timeLimitDebounceList.contains(p.getUniqueId()))
								{
									// Minutes left, rounded up. For timeLimit 10 and currTimeLimit
									// 6005: (12000 - 6005) / 1200 = 4.996, ceil gives 5.0, and
									// cutting at the dot gives "5".
									String time = Double.toString(Math.ceil(((BankRobbery.self.timeLimit * 60 * 20) - BankRobbery.self.currTimeLimit) / 60.0 / 20));
									time = time.substring(0, time.indexOf("."));
									p.sendMessage(ChatColor.translateAlternateColorCodes('&', BankRobbery.self.timeLimitMessage.replaceAll("<timeleft>", time)));
									timeLimitDebounceList.add(p.getUniqueId());
								}
							}
						} else if (BankRobbery.self.robbingPlayer == p.getUniqueId() && BankRobbery.self.isFrozen) //player is robbing and still frozen
						{
							// Time counts only on runs where the robber is inside the box.
							// mustStayForMinutes 2 needs 2400 ticks, which is 480 runs or 120
							// seconds, and the unfreeze message comes on the run after that.
							if(BankRobbery.self.frozenTime < BankRobbery.self.mustStayForMinutes * 60 * 20)
							{
								BankRobbery.self.frozenTime += 5;
							} else
							{
								BankRobbery.self.isFrozen = false;
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', BankRobbery.self.robberUnFrozenMessage));
							}
						} else if (BankRobbery.self.robbingPlayer != p.getUniqueId())
						{
							if(!alreadyRobbingDebounceList.contains(p.getUniqueId()))
							{
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', BankRobbery.self.alreadyRobbingMessage.replaceAll("<therobber>", BankRobbery.self.robbingPlayerName)));
								alreadyRobbingDebounceList.add(p.getUniqueId());
							}
						}
					} else
					{
						// Leaving the box clears both marks, so the messages can show again when
						// the player comes back.
						if(timeLimitDebounceList.contains(p.getUniqueId()))
						{
							timeLimitDebounceList.remove(p.getUniqueId());
						}
						if(alreadyRobbingDebounceList.contains(p.getUniqueId()))
						{
							alreadyRobbingDebounceList.remove(p.getUniqueId());
						}
					}
					
					//if the robber reaches the destination location, take a percentage of every other player's money and give it to the robber
					if(p.getLocation().getBlockX() >= BankRobbery.self.DestinationLocationCorner1.getBlockX() &&
							   p.getLocation().getBlockY() >= BankRobbery.self.DestinationLocationCorner1.getBlockY() &&
							   p.getLocation().getBlockZ() >= BankRobbery.self.DestinationLocationCorner1.getBlockZ() &&
							   p.getLocation().getBlockX() <= BankRobbery.self.DestinationLocationCorner2.getBlockX() &&
							   p.getLocation().getBlockY() <= BankRobbery.self.DestinationLocationCorner2.getBlockY() &&
							   p.getLocation().getBlockZ() <= BankRobbery.self.DestinationLocationCorner2.getBlockZ())
					{
						// resetRobber runs before any money moves, so this branch cannot fire
						// again on the next run.
						if(BankRobbery.self.robbingPlayer == p.getUniqueId()) //they are the one trying to rob
						{
							//taking robberyLootPercentage % of every players money, and give it to just the robber.
							BankRobbery.self.resetRobber();
							int percentage = BankRobbery.self.robberyLootPercentage;
							
							double totalAmount = 0;
							for(Player otherPlayer : Bukkit.getOnlinePlayers())
							{
								if(otherPlayer.getUniqueId() != p.getUniqueId())
								{
									System.out.println("Need to give/take: " + BankRobbery.self.vaultEconomy.getBalance(otherPlayer.getName()) * (percentage/100D));
									// Each share is the balance times percentage / 100, e.g. a
									// balance of 200 at 15 percent gives 30. The message shows the
									// share rounded to two places.
									otherPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', BankRobbery.self.robberStoleMoneyMessage.replaceAll("<amount>", round((BankRobbery.self.vaultEconomy.getBalance(otherPlayer.getName()) * (percentage/100D)), 2) + "").replaceAll("<therobber>", p.getName())));
									totalAmount += BankRobbery.self.vaultEconomy.getBalance(otherPlayer.getName()) * (percentage/100D);
									// The deposit comes before the withdrawal, and the withdrawal
									// reads the balance again. The deposit went to the robber, so
									// both reads give the same share.
									BankRobbery.self.vaultEconomy.depositPlayer(p.getName(), BankRobbery.self.vaultEconomy.getBalance(otherPlayer.getName()) * (percentage/100D));
									BankRobbery.self.vaultEconomy.withdrawPlayer(otherPlayer.getName(), BankRobbery.self.vaultEconomy.getBalance(otherPlayer.getName()) * (percentage/100D));
								}
							}
							// Reports the unrounded sum rounded once, e.g. shares of 30 and 12.5
							// give 42.5.
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', BankRobbery.self.robberWinMessage).replaceAll("<amount>", round(totalAmount, 2) + ""));
						}
					}
				}
			}
			// Rounds half up to the given number of places through BigDecimal, e.g. 33.3333
			// becomes 33.33. Negative places throw.
			public double round(double value, int places)
			{
				if (places < 0) throw new IllegalArgumentException();

				BigDecimal bd = new BigDecimal(value);
				bd = bd.setScale(places, RoundingMode.HALF_UP);
				return bd.doubleValue();
			}
		}, 0L, 5L);
	}
	
	public void endLoop()
	{
		// Cancels only the task this object last scheduled.
		BankRobbery.self.getServer().getScheduler().cancelTask(this.taskID);
	}
}
