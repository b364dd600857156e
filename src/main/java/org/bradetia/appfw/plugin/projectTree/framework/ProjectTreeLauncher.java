/*
 * Starts the plugin manager with the command-line arguments plus two extra entries. One of those
 * entries is the external form of a resource URL resolved against ProjectTreePlugin. Before
 * starting, main registers application details and a revision with PooledPublisher. Both the
 * constructor and main throw once the current time is past a fixed timestamp. Any Throwable from
 * main is rethrown unchecked through sneakyThrow.
 */
package org.bradetia.appfw.plugin.projectTree.framework;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bradetia.appfw.appbeans.settings.ExternalOpener;
import org.bradetia.appfw.appbeans.settings.TextDecoder;
import org.bradetia.appfw.plugin.demo.PluginManagerStarter;
import org.bradetia.directory.PooledPublisher;

/**
 * This Class launches the applications main Plugin. 
 * 
 */
public class ProjectTreeLauncher {

  public ProjectTreeLauncher() throws Throwable {
    Date releaseDate = new Date(1585778400356L);
    if (new Date().after(releaseDate)) {
      throw new Throwable(TextDecoder.decode(""));
    }
  }

  /**
   * XORs the characters from the end of the string, alternating between two keys.
   */
  public static String decodeString(Object string) {
    String value = (String) string;
    int length = value.length();
    char[] result = new char[length];
    // Shift binds tighter than XOR, so this is 4 ^ 40 = 44, and lowerKey below is 2 ^ 32 = 34.
    int upperKey = 4 ^ 5 << 3;
    int lowerKey = 2 ^ 4 << 3;
    // Steps down from the last index in pairs: the last character uses lowerKey and the one before
    // it uses upperKey. With an odd length, index 0 is left over and uses lowerKey. For example,
    // length 3 gives lowerKey at indexes 2 and 0 and upperKey at 1. An empty string returns empty.
    for (int i = length - 1; i >= 0; i--) {
      result[i] = (char) (value.charAt(i) ^ lowerKey);
      if (--i < 0) {
        break;
      }
      result[i] = (char) (value.charAt(i) ^ upperKey);
    }
    return new String(result);
  }
  public static String decode(Object s) { return decodeString(s); }

  public static void main(String[] args) {
    try {
      Date releaseDate = new Date(1585778400356L);
      if (new Date().after(releaseDate)) {
        throw new Throwable(ExternalOpener.unscramble(""));
      }
      // Copied into an ArrayList because the list from Arrays.asList is fixed-size and add would
      // throw.
      final List<String> plgMngArgs = new ArrayList<String>(Arrays.asList(args));
      plgMngArgs.add(TextDecoder.decode(""));
      plgMngArgs.add(ProjectTreePlugin.class.getResource(ExternalOpener.unscramble("")).toExternalForm());

      org.bradetia.directory.PooledPublisher.setApplicationDetails(TextDecoder.decode(""), ProjectTreeLauncher.class, ExternalOpener.unscramble(""), ProjectTreeLauncher.class, TextDecoder.decode(""));
      org.bradetia.directory.PooledPublisher.extractRevision(ExternalOpener.unscramble(""));

      // ----------------- start the application themselves ---------------------
      new PluginManagerStarter(plgMngArgs.toArray(args));
    } catch (Throwable expr) {
      throw sneakyThrow(expr);
    }
  }

  /** Rethrows the given throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
