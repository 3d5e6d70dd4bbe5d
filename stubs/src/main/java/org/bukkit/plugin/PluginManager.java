// Stand-in for Bukkit's PluginManager: the server's plugins, and the event handlers of their listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager
{
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	public Plugin getPlugin(String name)
	{
		return plugins.get(name);
	}

	public void enablePlugin(Plugin plugin)
	{
		plugins.put(plugin.getDescription().getName(), plugin);
		plugin.setEnabled(true);
	}

	public void disablePlugin(Plugin plugin)
	{
		plugin.setEnabled(false);
	}

	public void disablePlugins()
	{
		// Plugins are disabled in the order they were enabled; Bukkit disables them in reverse
		// order.
		for(Plugin plugin : plugins.values())
		{
			disablePlugin(plugin);
		}
	}

	public void registerEvents(Listener listener, Plugin plugin)
	{
		// Only public methods are scanned here; Bukkit also registers the listener class's own
		// non-public handlers.
		for(Method method : listener.getClass().getMethods())
		{
			EventHandler eventHandler = method.getAnnotation(EventHandler.class);
			if(eventHandler != null)
			{
				handlers.add(new Handler(plugin, listener, method, eventHandler.priority()));
			}
		}
		handlers.sort((a, b) -> a.priority.compareTo(b.priority));
	}

	// hands the event to each handler of an enabled plugin whose parameter is of the event's type, lower priorities first
	public void callEvent(Object event) throws ReflectiveOperationException
	{
		for(Handler handler : handlers)
		{
			if(handler.plugin.isEnabled() && handler.method.getParameterTypes()[0].isInstance(event))
			{
				handler.method.invoke(handler.listener, event);
			}
		}
	}

	private static class Handler
	{
		final Plugin plugin;
		final Listener listener;
		final Method method;
		final EventPriority priority;

		Handler(Plugin plugin, Listener listener, Method method, EventPriority priority)
		{
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.priority = priority;
		}
	}
}
