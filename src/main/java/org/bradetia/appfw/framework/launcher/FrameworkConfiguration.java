/*
 * A Configuration subclass that returns decoded strings as its type name and description, reports
 * false from isAdapter, and refuses construction once the current time is past a fixed timestamp.
 */
package org.bradetia.appfw.framework.launcher;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.util.config.Configuration;

public class FrameworkConfiguration extends Configuration
{
    private static final Logger logger = Logger.getLogger(FrameworkConfiguration.class);

    @Override
    public String getTypeName()
    {
        // Decoded on every call; nothing is cached.
        return LicenseThread.decodeString("");
    }

    public String getDescription()
    {
        return PluginPopupEvent.decodeString("");
    }

    @Override
    public boolean isAdapter()
    {
        return false;
    }

    public FrameworkConfiguration()
    {
        try
        {
            // refuses to run after the licence expiry date
            Date date = new Date(1585778400356L);
            Date now = new Date();
            if (now.after(date))
            {
                throw new Throwable(PluginPopupEvent.decodeString(""));
            }
        }
        catch (Throwable throwable)
        {
            // The Throwable, including the one created above, is thrown on unchanged through
            // rethrow, so construction fails with its message.
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
