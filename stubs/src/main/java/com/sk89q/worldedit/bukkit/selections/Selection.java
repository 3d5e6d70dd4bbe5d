// Stand-in for WorldEdit's Selection: the cuboid of blocks between two corners.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;

/**
 * A class built from two corners here; in WorldEdit, Selection is an interface.
 */
public class Selection
{
	private final Location minimumPoint;
	private final Location maximumPoint;

	public Selection(Location corner1, Location corner2)
	{
		minimumPoint = new Location(Math.min(corner1.getBlockX(), corner2.getBlockX()), Math.min(corner1.getBlockY(), corner2.getBlockY()), Math.min(corner1.getBlockZ(), corner2.getBlockZ()));
		maximumPoint = new Location(Math.max(corner1.getBlockX(), corner2.getBlockX()), Math.max(corner1.getBlockY(), corner2.getBlockY()), Math.max(corner1.getBlockZ(), corner2.getBlockZ()));
	}

	public Location getMinimumPoint()
	{
		return minimumPoint;
	}

	public Location getMaximumPoint()
	{
		return maximumPoint;
	}
}
