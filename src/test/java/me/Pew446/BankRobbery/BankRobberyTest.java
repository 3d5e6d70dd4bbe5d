/*
 * Drives the plugin through whole server sessions: run swaps System.in and System.out, lets
 * Server.main enable the named plugins and play the console lines, then restores the streams and
 * returns what was printed. Tests check chat, broadcast and log lines in that text, use count
 * where a message must appear an exact number of times, and read back the config.yml the plugin
 * writes. ZONES and ROBBING are shared setups that tests extend with lines, and removeConfig runs
 * first so no config from an earlier test is loaded.
 */
package me.Pew446.BankRobbery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Test;

// Each test starts the stand-in server in target/ and types console lines; players' messages are read without colours.
public class BankRobberyTest
{
	/**
	 * No console lines, so the server enables its plugins and then disables them as soon as the
	 * input runs out.
	 */
	private static final String[] NONE = {};
	/**
	 * Alice, Bob and Carol start with 1000, 500 and 200, and only Alice is op, so only she can run
	 * /br; the bank is the cuboid 10,0,10 to 12,5,12 and the hideout 50,0,50 to 52,5,52.
	 */
	private static final String[] ZONES = {"join Alice 1000", "join Bob 500", "join Carol 200", "op Alice",
		"select Alice 10 0 10 12 5 12", "cmd Alice /br setrobberyloc", "select Alice 50 0 50 52 5 52", "cmd Alice /br setdestinationloc"};
	// Bob becomes the robber at tick 1; 5 ticks have passed
	private static final String[] ROBBING = lines(ZONES, "move Bob 11 0 11", "tick 5");
	/**
	 * Relative to the working directory, the same place JavaPlugin.init puts the config of the
	 * plugin named BankRobbery.
	 */
	private final File config = new File("plugins/BankRobbery/config.yml");

	@Before
	public void removeConfig()
	{
		// Without this, a config saved by an earlier test would be loaded instead of the default;
		// delete just returns false when there is no file.
		config.delete();
	}

	/**
	 * Appends a test's own lines to a shared setup such as ZONES or ROBBING, keeping the setup
	 * lines first.
	 */
	private static String[] lines(String[] first, String... more)
	{
		String[] all = new String[first.length + more.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(more, 0, all, first.length, more.length);
		return all;
	}

	private static InputStream input(String[] lines) throws Exception
	{
		// The trailing newline ends the last line, so readLine returns it as a full line.
		return new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes("UTF-8"));
	}

	private static String run(String plugins, InputStream input) throws Exception
	{
		// Both streams are saved and put back in finally, even if Server.main throws, so later
		// tests neither read this input nor print into this buffer.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setIn(input);
		// Autoflush makes every println reach the buffer, which is decoded with the same UTF-8
		// below.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try
		{
			// Returns only when the input ends or a stop line is read, so the whole session is
			// over here.
			Server.main(plugins.split(" "));
		} finally
		{
			System.setIn(in);
			System.setOut(out);
		}
		// Drops each section sign with the character after it, so "§4Bob" becomes "Bob" and
		// assertions match plain text.
		return buffer.toString("UTF-8").replaceAll("\u00A7.", "");
	}

	private static String run(String[] setup, String... more) throws Exception
	{
		// Loads both Vault and WorldEdit, since most tests need balances and selections.
		return run("Vault WorldEdit", input(lines(setup, more)));
	}

	private static int count(String out, String text)
	{
		// The limit -1 keeps trailing empty pieces, so pieces minus one is the number of matches
		// even at the end: "aXbX" split on "X" gives "a", "b", "", so 2; quote makes "|" and "$"
		// literal.
		return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
	}

	@Test
	public void enableWritesTheDefaultConfigAndHooksVaultAndWorldEdit() throws Exception
	{
		String out = run(NONE);
		assertTrue(out.contains("INFO: [BankRobbery] Vault found and hooked!\nINFO: [BankRobbery] WorldEdit found and hooked!\n"
			+ "INFO: [BankRobbery] BankRobbery Version 1.0 has been enabled."));
		// The default config the plugin wrote on enable sets the loot percentage to 10.
		assertEquals(10, YamlConfiguration.loadConfiguration(config).getInt("robberyLootPercentage"));
	}

	@Test
	public void disableLogs() throws Exception
	{
		// "stop" ends the console loop and disablePlugins runs next, so the disable message is the
		// last output line.
		assertTrue(run(NONE, "stop").endsWith("INFO: [BankRobbery] BankRobbery has been disabled.\n"));
	}

	@Test
	public void enableWithoutVaultDisablesThePlugin() throws Exception
	{
		// Without Vault the plugin disables itself while enabling; Command.execute then returns
		// false for a disabled plugin, so the console is told "Unknown command."
		String out = run("WorldEdit", input(new String[] {"console br reload"}));
		assertTrue(out.contains("SEVERE: [BankRobbery] Vault is required for this plugin. Quitting.\n"
			+ "INFO: [BankRobbery] BankRobbery has been disabled.\nUnknown command."));
	}

	@Test
	public void reloadReadsTheConfigEditedOnDisk() throws Exception
	{
		// Edits config.yml on disk when the server's reader first asks it for bytes, then reports
		// end of stream; SequenceInputStream reaches it only after every ZONES byte is used, and
		// the reload in "after" then picks up the edited message.
		InputStream edit = new InputStream()
		{
			public int read() throws java.io.IOException
			{
				String text = new String(Files.readAllBytes(config.toPath()), "UTF-8");
				Files.write(config.toPath(), text.replace("is robbing the bank", "is in the vault").getBytes("UTF-8"));
				return -1;
			}
		};
		// Bob enters the bank and becomes robber after the reload, so the broadcast uses the
		// edited text.
		String[] after = {"cmd Alice /br reload", "move Bob 11 0 11", "tick 5", "cmd Bob /spawn"};
		String out = run("Vault WorldEdit", new SequenceInputStream(input(ZONES), new SequenceInputStream(edit, input(after))));
		assertTrue(out.contains("[Alice] BankRobbery config successfully reloaded!"));
		assertTrue(out.contains("[Broadcast] Bob is in the vault!"));
		// "while robbing the bank" does not contain the replaced phrase "is robbing the bank", so
		// this message is unchanged.
		assertEquals(1, count(out, "[Bob] You cannot use that command while robbing the bank."));
	}

	// the corners are given the wrong way round: the saved corner1 is the minimum, corner2 the maximum
	private void assertSelectionSaved(String command, String zone, String message) throws Exception
	{
		// Alice's corners 12,5,12 and 10,0,10 are ordered by Selection into a minimum 10,0,10 and
		// a maximum 12,5,12.
		String out = run(NONE, "join Alice 0", "op Alice", "select Alice 12 5 12 10 0 10", "cmd Alice /br " + command);
		assertTrue(out.contains("[Alice] The " + message + " location has been set to your WorldEdit selection."));
		YamlConfiguration saved = YamlConfiguration.loadConfiguration(config);
		// 10 is the smaller x and 5 the larger y, so both ends must have been ordered.
		assertEquals(10, saved.getInt(zone + ".corner1.x"));
		assertEquals(5, saved.getInt(zone + ".corner2.y"));
	}

	@Test
	public void setRobberyLocSavesTheSelection() throws Exception
	{
		assertSelectionSaved("setrobberyloc", "RobberyLocation", "robbery");
	}

	@Test
	public void setDestinationLocSavesTheSelection() throws Exception
	{
		assertSelectionSaved("setdestinationloc", "DestinationLocation", "destination");
	}

	@Test
	public void brRefusals() throws Exception
	{
		// Carol is not op; "/br" and "/br foo" each give the usage line once; the console is
		// refused setrobberyloc; Alice has no selection yet when she runs setdestinationloc.
		String out = run(NONE, "join Alice 0", "join Carol 0", "op Alice", "cmd Carol /br reload", "cmd Alice /br",
			"cmd Alice /br foo", "console br setrobberyloc", "cmd Alice /br setdestinationloc");
		assertTrue(out.contains("[Carol] You do not have permission for that command!"));
		assertEquals(2, count(out, "[Alice] /br reload|setrobberyloc|setdestinationloc\n"));
		assertTrue(out.contains("\nOnly players may use this command.\n"));
		assertTrue(out.contains("[Alice] Please select a region with your WorldEdit wand before using this command."));
		// The refused setdestinationloc must leave no DestinationLocation in the saved config.
		assertFalse(YamlConfiguration.loadConfiguration(config).contains("DestinationLocation.corner1.x"));
		// A second session with only Vault loaded, so the plugin reports WorldEdit as missing.
		out = run("Vault", input(new String[] {"join Alice 0", "op Alice", "cmd Alice /br setrobberyloc"}));
		assertTrue(out.contains("[Alice] WorldEdit is not installed! Aborting command..."));
	}

	@Test
	public void playerInTheBankBecomesTheRobber() throws Exception
	{
		// Carol walks into the bank while Bob robs it; a count of 1 over 20 ticks shows she is
		// told only once.
		String out = run(ROBBING, "move Carol 12 0 12", "tick 20");
		assertTrue(out.contains("[Broadcast] Bob is robbing the bank!\n[Bob] You are robbing the bank. Stay here until the money is yours."));
		assertEquals(1, count(out, "[Carol] Bob is already robbing the bank."));
	}

	@Test
	public void robberIsFrozenUntilMustStayForMinutesHavePassed() throws Exception
	{
		// 5 ticks from ROBBING plus 1195 make 1200 when the balance is printed; the money message
		// must come only after that, in the last 10 ticks, while Bob's walk to 30,0,30 does not
		// end the wait.
		String out = run(ROBBING, "move Bob 30 0 30", "tick 1195", "balance Bob", "tick 10");
		assertTrue(out.indexOf("[Bob] You have the money. Run to the hideout!") > out.indexOf("Bob has 500.0"));
	}

	@Test
	public void robberAtTheDestinationTakesTheLoot() throws Exception
	{
		// At 10 percent Alice loses 100 of 1000 and Carol 20 of 200, and Bob gains 120 without
		// losing any of his own: 500 + 120 = 620.
		String out = run(ROBBING, "tick 1205", "move Bob 51 0 51", "tick 10", "balance Alice", "balance Bob", "balance Carol");
		assertTrue(out.contains("[Alice] Bob stole $100.0 from you!"));
		assertTrue(out.contains("[Carol] Bob stole $20.0 from you!"));
		assertEquals(1, count(out, "[Bob] You got away with $120.0!"));
		assertTrue(out.contains("Alice has 900.0\nBob has 620.0\nCarol has 180.0"));
	}

	@Test
	public void robberKilledByAPlayerPaysTheKiller() throws Exception
	{
		// Alice killing Bob moves 50, 10 percent of Bob's 500, to her: 1000 + 50 and 500 − 50;
		// Carol keeps 200 because the later hideout visit pays nothing.
		String out = run(ROBBING, "kill Bob Alice", "tick 1205", "move Bob 51 0 51", "tick 10", "balance Alice", "balance Bob", "balance Carol");
		assertTrue(out.contains("[Alice] You stopped the robber Bob and took the reward!\n[Bob] Alice stopped your robbery.\n"
			+ "[Broadcast] Alice killed the robber Bob!"));
		assertTrue(out.contains("Alice has 1050.0\nBob has 450.0\nCarol has 200.0"));
	}

	@Test
	public void robberWhoKillsABystanderIsStillTheRobber() throws Exception
	{
		// Bob killing Carol does not end his robbery, so he still gets away with 120 and Carol
		// ends at 180.
		String out = run(ROBBING, "kill Carol Bob", "tick 1205", "move Bob 51 0 51", "tick 5", "balance Carol");
		assertFalse(out.contains("[Bob] You stopped the robber"));
		assertTrue(out.contains("[Bob] You got away with $120.0!\nCarol has 180.0"));
	}

	@Test
	public void bankCoolsDownAfterARobberyThatEndsByDeath() throws Exception
	{
		// Bob dies without a killer; Carol in the bank gets the 10-minute notice, after 6010 ticks
		// re-enters and gets the 5-minute one, and becomes robber once 6010 + 5 + 6000 ticks, just
		// over 12000, have passed.
		String out = run(ROBBING, "kill Bob", "move Bob 30 0 30", "move Carol 11 0 11", "tick 6010",
			"move Carol 30 0 30", "tick 5", "move Carol 11 0 11", "tick 6000");
		assertEquals(1, count(out, "[Carol] The bank was robbed lately. Come back in 10 minutes."));
		assertEquals(1, count(out, "[Carol] The bank was robbed lately. Come back in 5 minutes."));
		assertTrue(out.contains("[Broadcast] Carol is robbing the bank!"));
	}

	@Test
	public void robberWhoQuitsEndsTheRobbery() throws Exception
	{
		// Quitting as robber ends the robbery and starts the cooldown, as Carol's notice shows.
		String out = run(ROBBING, "quit Bob", "move Carol 11 0 11", "tick 5");
		assertTrue(out.contains("[Broadcast] The robber left the game. The robbery is over."));
		assertTrue(out.contains("[Carol] The bank was robbed lately."));
	}

	@Test
	public void robberCannotUseDisabledCommands() throws Exception
	{
		// Bob's /spawn is cancelled before dispatch; Carol's gets through, but no command named
		// spawn is registered, so dispatch answers "Unknown command."
		String out = run(ROBBING, "cmd Bob /spawn", "cmd Carol /spawn");
		assertTrue(out.contains("[Bob] You cannot use that command while robbing the bank.\n[Carol] Unknown command."));
	}
}
