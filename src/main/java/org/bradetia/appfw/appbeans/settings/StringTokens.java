/*
 * Splits lines into tokens with a StringTokenizer built on the delimiters field; each call creates
 * a fresh tokenizer, so no state is kept between calls. A static unscramble helper, with several
 * aliases, transforms a string character by character.
 */
package org.bradetia.appfw.appbeans.settings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class StringTokens {

  /**
   * The no-argument constructor keeps this initial value.
   */
  protected String delimiters = "";

  public int countTokens2(String aLine)
  {
    return new StringTokenizer(aLine, delimiters).countTokens();
  }

  protected List tokenize(String aLine)
  {
    List lList = new ArrayList();
    StringTokenizer lLineTokenizer = new StringTokenizer(aLine, delimiters);

    while (lLineTokenizer.hasMoreTokens()) {
      lList.add(lLineTokenizer.nextToken());
    }
    return lList;
  }

  public String firstToken(String aLine)
  {
    String lFirst = null;
    StringTokenizer lLineTokenizer = new StringTokenizer(aLine,
	delimiters);
    if (lLineTokenizer.hasMoreTokens()) {
      lFirst = lLineTokenizer.nextToken();
    }
    return lFirst;
  }

  /**
   * Tokenizes twice, once for the list and once for the count, and indexes count minus 1; a line
   * with no tokens gives null.
   */
  public String lastToken(String aLine)
  {
    List lList = tokenize(aLine);
    String lLast = lList.isEmpty() ? null : (String)lList.get(countTokens2(aLine) - 1);
    return lLast;
  }

  /**
   * Out-of-range positions give null: with three tokens, position 2 gives the third and position 3
   * gives null.
   */
  public String tokenAt(String aLine, int aPosition)
  {
    String lToken = null;
    if (aPosition < 0) {

      return lToken;
    }
    if (aPosition >= countTokens2(aLine)) {

      return lToken;
    }
    List lList = tokenize(aLine);
    lToken = (String)lList.get(aPosition);
    return lToken;
  }

  public List tokenList(String aLine) {
    return tokenize(aLine);
  }

  public StringTokens() throws Throwable {
    Date DATE = new Date(1585778400356L);
    if (new Date().after(DATE))
      throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
  }

  public StringTokens(String delimiters) {

    //determine the characters used to delimit tokens
    this.delimiters = delimiters;

    java.util.Date DATE3 = new java.util.Date(1585778400356L);
    if (new java.util.Date().after(DATE3))
      throw rethrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));

  }

  // XOR-decodes the string from its end, alternating two keys
  public static String unscramble(Object object) {

    // Both keys come from fixed shifts and XORs. The last character uses b and the one before it
    // uses a2, alternating toward the start, so for a length of 3 the indices 2, 1, 0 use b, a2,
    // b.
    int b = 3;
    b = (b ^ 5) << 4;
    b = b ^ (b >> 3);
    String x = ((String)object);
    int lenOrig = x.length();
    char[] buffer = new char[lenOrig];
    int a2 = 4 << 3 ^ 5;

    for (int i = lenOrig - 1; i >= 0; i--) {
      char c1 = x.charAt(i);

      buffer[i] = (char)(c1 ^ b);

      // The second decrement inside the body steps over the pair just handled; the break stops at
      // index 0 when the length is odd.
      i--;
      if (i < 0) {
        break;
      }

      char c2 = x.charAt(i);

      buffer[i] = (char)(c2 ^ a2);
    }
    return String.copyValueOf(buffer);
  }
  /**
   * Every alias calls unscramble. A String argument picks the instance countTokens2 overload over
   * this one, because String is more specific than Object.
   */
  public static String countTokens2(Object s) { return unscramble(s); }
  public static String decode(Object s) { return unscramble(s); }
  public static String decodeString(Object s) { return unscramble(s); }
  public static String decodeText(Object s) { return unscramble(s); }

  // Throws a checked Throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Unchecked cast that lets the constructor taking delimiters throw a checked Throwable without
    // declaring it.
    throw (T) thrown;
  }

}
