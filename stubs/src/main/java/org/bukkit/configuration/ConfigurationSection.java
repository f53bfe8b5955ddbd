// Stand-in for the server's Bukkit API.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
  public final Map<String, Object> values;

  public ConfigurationSection(Map<String, Object> values) {
    this.values = values;
  }

  private Object get(String path) {
    Object value = values;
    for (String key : path.split("\\.")) {
      value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
    }
    return value;
  }

  public ConfigurationSection getConfigurationSection(String path) {
    return new ConfigurationSection((Map<String, Object>) get(path));
  }

  public Set<String> getKeys(boolean deep) {
    // The deep flag is ignored, so only top-level keys come back, unlike Bukkit, where true also
    // lists nested paths.
    return values.keySet();
  }

  public String getString(String path) {
    Object value = get(path);
    return value == null ? null : value.toString();
  }

  public List<String> getStringList(String path) {
    return (List<String>) get(path);
  }

  public boolean getBoolean(String path) {
    return Boolean.TRUE.equals(get(path));
  }

  public ConfigurationSection options() {
    return this;
  }

  public ConfigurationSection copyDefaults(boolean copy) {
    return this;
  }
}
