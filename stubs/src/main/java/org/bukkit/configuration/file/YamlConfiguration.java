// Stand-in for Bukkit's YamlConfiguration: a YAML file read and written with SnakeYAML, its keys reached by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration
{
	private Map<String, Object> root = new LinkedHashMap<String, Object>();

	/**
	 * Read errors propagate as IOException here; Bukkit's loadConfiguration logs them and returns
	 * the configuration anyway.
	 */
	public static YamlConfiguration loadConfiguration(File file) throws IOException
	{
		YamlConfiguration config = new YamlConfiguration();
		if(file.exists())
		{
			try(Reader reader = Files.newBufferedReader(file.toPath()))
			{
				Map<String, Object> root = new Yaml().load(reader);
				if(root != null)
				{
					config.root = root;
				}
			}
		}
		return config;
	}

	public void save(File file) throws IOException
	{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = Files.newBufferedWriter(file.toPath()))
		{
			new Yaml(options).dump(root, writer);
		}
	}

	private Object get(String path)
	{
		Object value = root;
		for(String key : path.split("\\."))
		{
			if(!(value instanceof Map))
			{
				return null;
			}
			value = ((Map<?, ?>)value).get(key);
		}
		return value;
	}

	public boolean contains(String path)
	{
		return get(path) != null;
	}

	public int getInt(String path)
	{
		Object value = get(path);
		return value instanceof Number ? ((Number)value).intValue() : 0;
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String path)
	{
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if(value instanceof List)
		{
			for(Object item : (List<?>)value)
			{
				list.add(item.toString());
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value)
	{
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for(int i = 0; i < keys.length - 1; i++)
		{
			if(!(section.get(keys[i]) instanceof Map))
			{
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>)section.get(keys[i]);
		}
		// A null value is stored as a null entry and saved that way; Bukkit's set removes the key
		// instead.
		section.put(keys[keys.length - 1], value);
	}
}
