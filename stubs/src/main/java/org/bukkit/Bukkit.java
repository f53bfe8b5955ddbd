// Stand-in for the server's Bukkit API, with a console.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class Bukkit {
  private static final Bukkit server = new Bukkit();
  private static final CommandSender console = new CommandSender("CONSOLE", null);
  private static final List<Listener> listeners = new ArrayList<Listener>();
  private static final ScheduledThreadPoolExecutor tasks = new ScheduledThreadPoolExecutor(1);
  public static final Map<String, Player> players = new LinkedHashMap<String, Player>();

  public static Bukkit getPluginManager() {
    return server;
  }

  public static Bukkit getScheduler() {
    return server;
  }

  public static CommandSender getConsoleSender() {
    return console;
  }

  public static Collection<Player> getOnlinePlayers() {
    return players.values();
  }

  public void registerEvents(Listener listener, JavaPlugin plugin) {
    listeners.add(listener);
  }

  public void runTaskLater(JavaPlugin plugin, Runnable task, long ticks) {
    // Runs the task on one background thread after ticks*50 ms of wall time, unlike the server,
    // which runs it on its main thread after that many ticks.
    tasks.schedule(task, ticks * 50, TimeUnit.MILLISECONDS);
  }

  public static void broadcastMessage(String message) {
    for (Player p : getOnlinePlayers()) {
      p.sendMessage(message);
    }
  }

  public static boolean dispatchCommand(CommandSender sender, String commandLine) {
    if (!JavaPlugin.dispatch(sender, commandLine.trim().split(" +"))) {
      console.sendMessage(sender.getName() + " ran /" + commandLine);
    }
    // Always returns true, even for an unknown command, where the server would return false; here
    // an unknown command is only logged to the console.
    return true;
  }

  // join NAME [PERMISSION...], /COMMAND ..., NAME /COMMAND ... or NAME MESSAGE
  public static void console(String line) throws Exception {
    String[] words = line.trim().split(" +", 2);
    Player player = players.get(words[0]);
    if (words[0].equals("join")) {
      String[] names = words[1].split(" +");
      players.put(names[0], new Player(names[0], Arrays.asList(names).subList(1, names.length)));
    } else if (words[0].startsWith("/")) {
      dispatchCommand(console, line.trim().substring(1));
    } else if (words[1].startsWith("/")) {
      dispatchCommand(player, words[1].substring(1));
    } else {
      AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, words[1]);
      for (Listener listener : listeners) {
        for (Method method : listener.getClass().getMethods()) {
          if (method.isAnnotationPresent(EventHandler.class)) {
            method.invoke(listener, event);
          }
        }
      }
      if (!event.isCancelled()) {
        broadcastMessage("<" + player.getName() + "> " + event.getMessage());
      }
    }
  }

  // Loads the plug-in jars (or class folders) named, then reads typed lines.
  public static void main(String[] args) throws Exception {
    for (String jar : args) {
      JavaPlugin.load(new File(jar));
    }
    Scanner in = new Scanner(System.in);
    while (in.hasNextLine()) {
      console(in.nextLine());
    }
    tasks.shutdown();
  }
}
