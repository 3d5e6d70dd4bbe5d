// Stand-in for Bukkit's Location: a point in the one world of the stand-in server.
package org.bukkit;

public class Location
{
	private final double x;
	private final double y;
	private final double z;

	public Location(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX()
	{
		return x;
	}

	public double getZ()
	{
		return z;
	}

	public int getBlockX()
	{
		return (int)Math.floor(x);
	}

	public int getBlockY()
	{
		return (int)Math.floor(y);
	}

	public int getBlockZ()
	{
		return (int)Math.floor(z);
	}
}
