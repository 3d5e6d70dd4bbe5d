// Stand-in for Bukkit's ServicesManager: one provider a service, as a plugin registered it.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager
{
	private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new HashMap<Class<?>, RegisteredServiceProvider<?>>();

	public <T> void register(Class<T> service, T provider)
	{
		providers.put(service, new RegisteredServiceProvider<T>(provider));
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service)
	{
		return (RegisteredServiceProvider<T>)providers.get(service);
	}
}
