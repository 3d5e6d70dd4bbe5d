// Stand-in for Bukkit's ChatColor: the colours the plugin uses and the '&' code translation.
package org.bukkit;

public enum ChatColor
{
	/**
	 * Only two colours here; Bukkit's ChatColor defines all of them.
	 */
	DARK_AQUA('3'), DARK_RED('4');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	public String toString()
	{
		return "\u00A7" + code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate)
	{
		char[] chars = textToTranslate.toCharArray();
		for(int i = 0; i < chars.length - 1; i++)
		{
			if(chars[i] == altColorChar && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(chars[i + 1]) >= 0)
			{
				chars[i] = '\u00A7';
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}
}
