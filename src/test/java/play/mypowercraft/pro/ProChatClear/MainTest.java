/*
 * Runs the plug-in inside the stub server and checks what players and the console are told. Class
 * setup deletes any leftover config folder and loads the plug-in from the compiled classes. Each
 * test then feeds console lines through told or last and asserts on the resulting message lists.
 * Players stay in the shared static map across tests, and a join line replaces that player with a
 * fresh, empty one, so each test rejoins whoever it reads.
 */
package play.mypowercraft.pro.ProChatClear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MainTest {
  static final File config = new File("plugins/ProChatClear/config.yml");
  /**
   * The console's list is never cleared between tests, so checks on it use contains or frequency
   * rather than position.
   */
  static final List<String> console = Bukkit.getConsoleSender().messages;

  @BeforeClass
  public static void enable() throws Exception {
    // Deletes first so that a config.yml left from an earlier run cannot stand in for the bundled
    // default, which the stub reads only when no file exists.
    removeDataFolder();
    JavaPlugin.load(new File("target/classes"));
  }

  @AfterClass
  public static void removeDataFolder() {
    config.delete();
    config.getParentFile().delete();
    config.getParentFile().getParentFile().delete();
  }

  /**
   * Returns the player's live message list after the lines run; a name that never joined gives a
   * NullPointerException.
   */
  static List<String> told(String player, String... lines) throws Exception {
    for (String line : lines) {
      Bukkit.console(line);
    }
    return Bukkit.players.get(player).messages;
  }

  static String last(String player, String... lines) throws Exception {
    List<String> messages = told(player, lines);
    return messages.get(messages.size() - 1);
  }

  @Test
  public void clearNeedsPermissionAndNamesWhoCleared() throws Exception {
    assertTrue(told("Steve", "join Admin ProChatClear.clear", "join Steve", "Steve /cc").isEmpty());
    assertEquals("§aChat cleared by §eAdmin", last("Steve", "Admin /cc"));
    // Admin's clear sent Steve 101 lines in all, and the last of them is the announcement checked
    // above.
    assertEquals(101, told("Steve").size());
    assertEquals("§aChat cleared by §eConsole", last("Admin", "/pcc"));
  }

  @Test
  public void freezeSilencesAllButStaffUntilUndone() throws Exception {
    assertEquals("§cChat is frozen.", last("Steve",
        "join Admin ProChatClear.clear ProChatClear.staff", "join Steve", "Admin /cc freeze", "Steve hi"));
    assertEquals("§cChat frozen.", last("Admin"));
    assertEquals("<Admin> staff talks", last("Steve", "Admin staff talks"));
    assertEquals("<Steve> hi", last("Admin", "/cc f", "Steve hi"));
  }

  @Test
  public void enableWritesConfigThatReloadRereads() throws Exception {
    assertTrue(console.contains("§f§lProChatClear §a§lEnable"));
    assertTrue(config.exists());
    try (FileWriter out = new FileWriter(config, true)) {
      out.write("    Dumb: {action: replace, replaceText: smart}\n    f*ck: {action: replace, replaceText: oops}\n");
    }
    assertEquals("<Steve> you smart oops", last("Steve", "join Steve", "/cc reload", "Steve you Dumb f*ck"));
    assertTrue(console.contains("§aReloaded."));
    // With the file gone, reload falls back to the bundled config, which lacks the rule added
    // above.
    config.delete();
    assertEquals("<Steve> you Dumb", last("Steve", "/cc reload", "Steve you Dumb"));
  }

  @Test
  public void helpGoesToTheSender() throws Exception {
    assertEquals(3, told("Admin", "join Admin ProChatClear.clear", "Admin /cc help").size());
  }

  @Test
  public void filterRunsEachWordsAction() throws Exception {
    assertEquals("<Steve> you **** and [removed]", last("Steve", "join Steve", "Steve you noob and hacks"));
    assertEquals("<Steve> gg", last("Steve", "Steve rekt"));
    told("Steve", "Steve idiot");
    assertEquals("<Steve> spam", last("Steve", "Steve spam"));
    // Waits for delayed tasks, which the stub runs on its own thread 50 ms per tick after
    // scheduling.
    Thread.sleep(300);
    assertEquals(1, Collections.frequency(console, "CONSOLE ran /kick Steve"));
    assertTrue(console.contains("CONSOLE ran /say Steve was warned"));
    assertEquals("§aChat cleared by §eConsole", last("Steve"));
  }
}
