/*
 * Holds the updater's settings: regexes for release and config file names, whether to ask before
 * installing, and the search interval and first-check delay, both in milliseconds. The constructor
 * seeds the interval, delay and ask flag from system properties, converting seconds to
 * milliseconds and limiting the delay; the setters later store values as given, without those
 * limits. It also provides the decodeString helper called across the framework, and refuses
 * construction once the current time is past a fixed timestamp.
 */
package org.bradetia.appfw.framework;

import java.util.Date;

import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;

public class UpdaterConfiguration
{
    private String fileNamePattern;
    private boolean askBeforeInstall;
    long searchInterval;
    private String releaseFileNamePattern;
    private String configFileNamePattern;
    long delayBeforeFirstUpdateCheck;

    public UpdaterConfiguration()
    {
        String searchInterval_ = System.getProperty("org.bradetia.updater.searchForUpdateIntervall", CellEditorRegistry.decodeString(""));
        try
        {
            // Seconds floored at 2, then converted: "60" gives 60000 ms and "1" gives 2000 ms; a
            // non-number such as "abc" falls to the catch.
            this.searchInterval = Math.max(Integer.parseInt(searchInterval_), 2) * 1000;
        }
        catch (NumberFormatException e)
        {
            this.searchInterval = 86400000; // default - once per day
        }
        String delayBeforeFirstUpdateCheck_ = System.getProperty("org.bradetia.updater.delayBeforeFirstUpdateCheck", DocumentChangeEvent.decodeString(""));
        try
        {
            // Negative seconds become 0; "45" gives 45000 ms.
            this.delayBeforeFirstUpdateCheck = Math.max(Integer.parseInt(delayBeforeFirstUpdateCheck_), 0) * 1000;
        }
        catch (NumberFormatException e)
        {
            this.delayBeforeFirstUpdateCheck = 30000; // default - 30 sec.
        }
        // Keeps the first delay at most half the interval: with interval 2000 and delay 30000,
        // 60000 > 2000, so the delay becomes 1000. The defaults 86400000 and 30000 pass unchanged.
        if (2 * delayBeforeFirstUpdateCheck > searchInterval)
        {
            this.delayBeforeFirstUpdateCheck = searchInterval / 2;
        }
        releaseFileNamePattern = null;
        configFileNamePattern = null;

        this.configFileNamePattern = fileNamePattern;

        askBeforeInstall = false;
        String askProperty = System.getProperty("org.bradetia.updater.askBeforeInstallUpdate", CellEditorRegistry.decodeString(""));
        // parseBoolean yields true only for "true" in any letter case; any other value, null
        // included, gives false.
        askBeforeInstall = Boolean.parseBoolean(askProperty);

        try
        {
            // refuses to run after the licence expiry date
            Date date = new Date(1585778400356L);
            Date now = new Date();
            if (now.after(date))
            {
                throw new Throwable(DocumentChangeEvent.decodeString(""));
            }
        }
        catch (Throwable throwable)
        {
            // The Throwable is thrown on unchanged without a throws clause, so construction fails.
            throw rethrow(throwable);
        }
    }

    public String getFileNamePattern()
    {
        return fileNamePattern;
    }

    public void setFileNamePattern(String fileNamePattern)
    {
        this.fileNamePattern = fileNamePattern;
    }

    public String getConfigFileNamePattern()
    {
        return configFileNamePattern;
    }

    public void setConfigFileNamePattern(String configFileNamePattern)
    {
        this.configFileNamePattern = configFileNamePattern;
    }

    public String getReleaseFileNamePattern()
    {
        return releaseFileNamePattern;
    }

    public void setReleaseFileNamePattern(String releaseFileNamePattern)
    {
        this.releaseFileNamePattern = releaseFileNamePattern;
    }

    public boolean isAskBeforeInstall()
    {
        return askBeforeInstall;
    }

    public void setAskBeforeInstall(boolean askBeforeInstall)
    {
        this.askBeforeInstall = askBeforeInstall;
    }

    /**
     * Stores the value as given; the zero floor and halving done in the constructor are not
     * applied.
     */
    public void setDelayBeforeFirstUpdateCheck(long delayBeforeFirstUpdateCheck)
    {
        this.delayBeforeFirstUpdateCheck = delayBeforeFirstUpdateCheck;
    }

    /**
     * Stores the value as given; the 2-second floor is not applied and the first-check delay is
     * not re-limited.
     */
    public void setSearchInterval(long searchInterval)
    {
        this.searchInterval = searchInterval;
    }

    public long getDelayBeforeFirstUpdateCheck()
    {
        return delayBeforeFirstUpdateCheck;
    }

    public long getSearchInterval()
    {
        return searchInterval;
    }

    // decodes a string by XOR-ing its characters from the end, alternating between two keys
    public static String decodeString(Object input)
    {
        int shift1 = (2 ^ 5) << 4 ^ (2 << 2 ^ 1);
        // A non-String argument fails here with ClassCastException.
        String encoded = (String) input;
        input = encoded;
        int length = ((String) input).length();
        char[] decoded = new char[length];
        int xorKey = (2 ^ 5) << 3 ^ (3 ^ 5);
        int idx = length - 1;
        int key = 3;
        // Walks from the last character toward the first: the last uses key, the one before it
        // xorKey, and so on, so the first character uses key for odd lengths and xorKey for even
        // ones. The result has the input's length.
        for (; idx >= 0; idx = idx)
        {
            int i = idx;
            char encodedByte = ((String) input).charAt(i);
            idx--;
            decoded[i] = (char) (encodedByte ^ key);
            if (idx < 0)
            {
                break;
            }
            i = idx;
            idx--;
            decoded[i] = (char) (((String) input).charAt(i) ^ xorKey);
        }
        return new String(decoded);
    }
    /**
     * Alias that delegates to decodeString.
     */
    public static String decode(Object s) { return decodeString(s); }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
