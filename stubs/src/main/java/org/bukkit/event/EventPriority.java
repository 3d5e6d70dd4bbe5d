// Stand-in for Bukkit's EventPriority: handlers of a lower priority are called first.
package org.bukkit.event;

public enum EventPriority
{
	LOW, NORMAL
}
