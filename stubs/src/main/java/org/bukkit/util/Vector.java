// Stand-in for Bukkit's Vector: the block coordinates of a zone's corner.
package org.bukkit.util;

public class Vector
{
	private final int x;
	private final int y;
	private final int z;

	public Vector(int x, int y, int z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getBlockX()
	{
		return x;
	}

	public int getBlockY()
	{
		return y;
	}

	public int getBlockZ()
	{
		return z;
	}
}
