// Stand-in for the server's Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
  private static final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
  private String name;
  private URLClassLoader loader;
  private final List<String> commands = new ArrayList<String>();
  private ConfigurationSection config;

  public static JavaPlugin load(File jar) throws Exception {
    URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()},
        JavaPlugin.class.getClassLoader());
    Map<String, Object> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
    JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
    plugin.name = (String) description.get("name");
    plugin.loader = loader;
    Map<String, Map<String, List<String>>> commands = (Map) description.get("commands");
    for (String command : commands.keySet()) {
      plugin.commands.add(command);
      plugin.commands.addAll(commands.get(command).get("aliases"));
    }
    plugin.onEnable();
    plugins.add(plugin);
    return plugin;
  }

  public static boolean dispatch(CommandSender sender, String[] words) {
    for (JavaPlugin plugin : plugins) {
      if (plugin.commands.contains(words[0].toLowerCase())) {
        // The result of onCommand is ignored, whereas the server sends the command's usage text
        // when it returns false.
        plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
      }
    }
    return false;
  }

  public void onEnable() {
  }

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    return false;
  }

  public File getDataFolder() {
    return new File("plugins", name);
  }

  public ConfigurationSection getConfig() {
    if (config == null) {
      reloadConfig();
    }
    return config;
  }

  public void reloadConfig() {
    File file = new File(getDataFolder(), "config.yml");
    // Reads either the saved file or the bundled config.yml, never both; Bukkit instead loads the
    // saved file and takes the bundled one as defaults.
    try (InputStream in = file.exists() ? new FileInputStream(file)
        : loader.findResource("config.yml").openStream()) {
      config = new ConfigurationSection(new Yaml().<Map<String, Object>>load(in));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void saveConfig() {
    getDataFolder().mkdirs();
    try (FileWriter out = new FileWriter(new File(getDataFolder(), "config.yml"))) {
      new Yaml().dump(config.values, out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
