// Stand-in for the server's Bukkit API.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
  public Player(String name, List<String> permissions) {
    super(name, permissions);
  }
}
