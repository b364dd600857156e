/*
 * A Thread that stores a DirectoryManager and has an empty run; its constructor throws once the
 * current time is after a fixed instant. It also provides a static character transform; decode and
 * decodeString are aliases for it.
 */
package org.bradetia.appfw.connection;

import java.util.Date;

public class LicenseThread extends Thread
{
    protected DirectoryManager source = null;

    public LicenseThread(DirectoryManager source) throws Throwable
    {
        this.source = source;
        Date kicker = new Date(Long.valueOf("1585778400356").longValue());
        if (new Date().after(kicker))
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
    }


    @Override
    public void run()
    {
    }


    /**
     * Works in pairs from the end of the text: the last character is XORed with mask1 (39), the
     * one before it with mask2 (56), and so on. For length 3, index 2 uses 39, index 1 uses 56 and
     * index 0 uses 39. A non-String argument fails the cast.
     */
    public static String unscrambleText(Object scrambledText)
    {
        int mask1;
        int mask2;
        String text;
        char[] unscrambled;
        int length;


        mask1 = 39;
        mask2 = 56;
        text = (String)scrambledText;
        length = text.length();
        unscrambled = new char[length];

        // Walks the text backwards, alternating the two masks
        for (int i = length - 1; i >= 0; i--)
        {
            char unscrambledChar;
            char entry;

            // This post-decrement is a second step back within the same pass, so each pass handles
            // two characters and writes the first one to i + 1.
            unscrambledChar = ((String)scrambledText).charAt(i--);
            entry = (char)(unscrambledChar ^ mask1);
            unscrambled[i + 1] = entry;

            if (i < 0)
                break;

            unscrambledChar = ((String)scrambledText).charAt(i);
            entry = (char)(unscrambledChar ^ mask2);
            unscrambled[i] = entry;
        }

        return new String(unscrambled);
    }
    public static String decode(Object s) { return unscrambleText(s); }
    public static String decodeString(Object s) { return unscrambleText(s); }
}
