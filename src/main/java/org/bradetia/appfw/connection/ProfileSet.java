/*
 * Holds a named array of connection profiles, offers a character XOR transform through xorChars
 * and its two aliases, and throws from the constructor once the current time passes a fixed expiry
 * instant.
 */
package org.bradetia.appfw.connection;

import java.io.Serializable;
import java.util.Date;

public class ProfileSet implements Serializable {

  // Constructs a profile set.

  public ProfileSet(final String name,final ConnectionInfo[] profiles) {
    this.name = name;
    // The array is kept by reference, and getProfiles hands back that same array.
    this.profiles = profiles;

    // Licence expiry date.
    Date expire = new Date(1585778400356L);

    try {
      if((new Date()).after(expire)) {
        throw new Throwable((String)"LICENSE HAS EXPIRED ON 2020/04/02!");
      }
    }
    catch (Throwable ex) {
      // Rethrows unchanged; any Throwable leaves the constructor unchecked.
      throw sneakyThrow(ex);
    }
  }

  // Get the named list of service profiles.

  public ConnectionInfo[] getProfiles() { return profiles; }

  public String getName() { return name; }

  private String name = null;
  private ConnectionInfo[] profiles = null;

  public static String xorChars(Object inputStr) {
    int i;
    int i1;

    int m256Key = ((((4 << 4) ^ ((3 << 2) ^ 1))));
    int mKey = ((4));
    int i2 = ((4 << 3) ^ 2);
    inputStr = (String)inputStr;
    int inputLength1 = ((String)inputStr).length();
    char[] destBuff = new char[inputLength1];
    // Walks backwards from the last character, alternating between the two keys.
    for(i = inputLength1 - 1; i >= 0; ) {
      i1 = i--;
      // For a three-character input, index 2 is XORed with i2, index 1 with mKey and index 0 with
      // i2 again, so characters an even distance from the end use i2.
      destBuff[i1] = (char)(((String)inputStr).charAt(i1)^i2);

      // Stops an odd-length input after its first character; an empty input never enters the loop
      // and yields an empty string.
      if(i < 0) { break; }
      int m1 = i--;
      destBuff[m1] = (char)(((String)inputStr).charAt(m1)^mKey);
    }
    return new String(destBuff);
  }
  /**
   * Same transform as xorChars; XOR with fixed keys undoes itself when applied twice.
   */
  public static String decodeString(Object s) { return xorChars(s); }
  public static String decodeText(Object s) { return xorChars(s); }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
