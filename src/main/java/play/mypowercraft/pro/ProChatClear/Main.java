/*
 * Runs a Bukkit chat plugin with three jobs: clearing every online player's chat, freezing chat
 * for non-staff, and rewriting or reacting to chat that contains configured keys. onEnable and the
 * /cc reload command fill the shared words list from the keys under ChatText.ReplacedText. OnChat
 * reads that list and the shared freeze flag on each async chat event. The per-key settings
 * action, command, replaceText and defaultreplace are read from config again for every match.
 * Console commands and chat clears triggered from chat are scheduled one tick later.
 */
package play.mypowercraft.pro.ProChatClear;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
  /**
   * Holds the keys that OnChat searches for in messages; it is filled here at enable and cleared
   * and refilled on reload.
   */
  ArrayList<String> words = new ArrayList<String>();
  @Override
  public void onEnable() {
    // Keys are stored as written, and a key whose lowercase form is already stored
    // adds no second entry.
    for (String text : this.getConfig().getConfigurationSection("ChatText.ReplacedText")
        .getKeys(false)) {
      if(!words.contains(text.toLowerCase())) {
        words.add(text);
      }
    }
    Bukkit.getPluginManager().registerEvents(this, this);
    Bukkit.getConsoleSender().sendMessage("§f§lProChatClear §a§lEnable");
    final File config = new File(this.getDataFolder() + File.separator + "config.yml");
    // If config.yml is not on disk, the bundled defaults are copied and written out so that later
    // reloads find a file.
    if (!config.exists()) {
      this.reloadConfig();
      this.getConfig().options().copyDefaults(true);
      this.saveConfig();
    }
  }

  /**
   * While true, OnChat cancels messages from players lacking ProChatClear.staff; /cc freeze flips
   * it and announces the new state to everyone online.
   */
  public boolean freeze = false;
  @Override
  public boolean onCommand(final CommandSender sender, final Command command, final String label,
      final String[] args) {
    // Returning false for any other label lets Bukkit show the command's usage text.
    if ((!label.equalsIgnoreCase("cc")) && (!label.equalsIgnoreCase("pcc")))
      return false;
    if (sender.hasPermission("ProChatClear.clear")) {
      if (args.length == 0) {
        // The name shown in the endClear lines is the configured console name unless a player ran
        // the command.
        String name = getConfig().getString("ChatClear.ConsoleName");
        if (sender instanceof Player) {
          name = sender.getName();
        }
        for (final Player p : Bukkit.getOnlinePlayers()) {
          // One hundred near-empty lines push earlier messages out of each client's visible chat.
          for (int i = 0; i < 100; i++) {
            p.sendMessage("§b§l  ");
          }
          final List<String> end = getConfig().getStringList("ChatClear.endClear");
          for (final String text : end) {
            // Each endClear line has <PlayerName> replaced by the clearer's name and & turned into
            // the § colour prefix.
            p.sendMessage(text.replaceAll("<PlayerName>", name).replaceAll("&", "§"));
          }
        }
        return true;
      }
      // This branch does not return, so it falls through the later checks and ends at the final
      // return true.
      if ((args[0].equalsIgnoreCase("freeze")) || (args[0].equalsIgnoreCase("f"))) {
        if (freeze) {
          freeze = false;
          for (final Player p : Bukkit.getOnlinePlayers()) {
            p.sendMessage(getConfig().getString("Messages.unfreeze").replaceAll("&", "§"));
          }
        } else {
          freeze = true;
          for (final Player p : Bukkit.getOnlinePlayers()) {
            p.sendMessage(getConfig().getString("Messages.freeze").replaceAll("&", "§"));
          }
        }
      }
      if ((args[0].equalsIgnoreCase("reload")) || (args[0].equalsIgnoreCase("r"))) {
        // Reload rereads config.yml from disk and fills words again with its keys.
        this.reloadConfig();
        words.clear();
        for (String text : this.getConfig().getConfigurationSection("ChatText.ReplacedText")
            .getKeys(false)) {
          if (!words.contains(text.toLowerCase())) {
            words.add(text);
          }
        }
         sender.sendMessage(getConfig().getString("Messages.reload").replaceAll("&", "§"));
         return true;
      }
      if ((args[0].equalsIgnoreCase("help")) || (args[0].equalsIgnoreCase("h"))) {
        sender.sendMessage("/cc reload - for reload plugin");
        sender.sendMessage("/cc - for Clear chat");
        sender.sendMessage("/cc freeze - Freeze chat for users");
      }
    }
    // Returning true here hides the usage text for senders without permission and for unknown
    // subcommands.
    return true;
  }

  /**
   * Sends the text to every online player.
   */
  public void debug(final String text) {
    Bukkit.broadcastMessage(text);
  }

  @EventHandler
  public void OnChat(final AsyncPlayerChatEvent event) {
    // Players with ProChatClear.staff can still chat while freeze is on.
    if (freeze && (!event.getPlayer().hasPermission("ProChatClear.staff"))) {
      event.getPlayer().sendMessage(getConfig().getString("Messages.freezeplayer").replaceAll("&", "§"));
      event.setCancelled(true);
      return;
    }
    // The message is read again on each pass, so a later key sees the changes an earlier key made.
    for (final String text : this.words) {
      final String message = event.getMessage();
      // The match is a case-sensitive substring test, so a key also matches inside longer words.
      if (message.contains(text)) {
        final int length = text.length();
        if (this.words.contains(text)) {

        final String action = this.getConfig().getString("ChatText.ReplacedText." + text + ".action");
        final String command = this.getConfig().getString("ChatText.ReplacedText." + text + ".command");
        final String replaceText = this.getConfig().getString("ChatText.ReplacedText." + text + ".replaceText");
        final String defaultReplace = this.getConfig().getString("ChatText.defaultReplace");
        final boolean useDefault = this.getConfig().getBoolean("ChatText.ReplacedText." + text + ".defaultreplace");

        if (action.equalsIgnoreCase("replace")) {
          // The default mask repeats defaultReplace once per key character; with "*" as
          // defaultReplace, the key "bad" turns "so bad" into "so ***".
          if(useDefault) {
            String replacement = "";
            for(int i=0;i<length;i++) {
              replacement += defaultReplace;
            }
            event.setMessage(message.replace(text, replacement));
          }else {
            event.setMessage(message.replace(text, replaceText));
          }
        } else if ((action.equalsIgnoreCase("command")) && (!command.equalsIgnoreCase("default")))
          // Runs one tick later on the server thread, not in the async chat event.
          Bukkit.getScheduler().runTaskLater(this, new Runnable() {
            @Override
            public void run() {
          Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
              command.replaceAll("<player>", event.getPlayer().getName()));
            }
          }, 1);
        // A ClearChat action clears everyone's chat a tick later and credits the configured
        // console name, not the chatter.
        if (action.equalsIgnoreCase("ClearChat")) {
          final String name = this.getConfig().getString("ChatClear.ConsoleName");
          Bukkit.getScheduler().runTaskLater(this, new Runnable() {
            @Override
            public void run() {
              for (final Player p : Bukkit.getOnlinePlayers()) {
                for (int i = 0; i < 100; i++) {
                  p.sendMessage("§b§l  ");
                }
                final List<String> end = Main.this.getConfig().getStringList("ChatClear.endClear");
                for (final String text : end) {
                  p.sendMessage(text.replaceAll("<PlayerName>", name).replaceAll("&", "§"));
                }
              }
            }
          }, 1);

        }
        // An action containing a comma both replaces the key and runs the command; a replaceText
        // of "default" or empty uses the repeated defaultReplace mask.
        if(action.contains(",")) {
          if((replaceText.equals("default"))||(replaceText.equals(""))) {
          String replacement = "";
          for(int i=0;i<length;i++) {
            replacement += defaultReplace;
          }
          event.setMessage(message.replace(text, replacement));
          }else {
            event.setMessage(message.replace(text, replaceText));
          }
          if((!command.equalsIgnoreCase("default")))
          Bukkit.getScheduler().runTaskLater(this, new Runnable() {
            @Override
            public void run() {
          Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
              command.replaceAll("<player>", event.getPlayer().getName()));
            }
          }, 1);
        }
      }
    }
    }
  }

}
