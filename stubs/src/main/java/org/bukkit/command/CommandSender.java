// Stand-in for the server's Bukkit API.
package org.bukkit.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommandSender {
  private final String name;
  private final List<String> permissions;
  public final List<String> messages = new CopyOnWriteArrayList<String>();

  public CommandSender(String name, List<String> permissions) {
    this.name = name;
    this.permissions = permissions;
  }

  public String getName() {
    return name;
  }

  public boolean hasPermission(String permission) {
    // A null list grants everything; there is no operator or default-permission handling as on the
    // server.
    return permissions == null || permissions.contains(permission);
  }

  public void sendMessage(String message) {
    messages.add(message);
    System.out.println("[to " + name + "] " + message);
  }
}
