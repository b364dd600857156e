/*
 * Command options bound to an AppConfiguration, adding only a check that throws once the current
 * time is past a fixed timestamp.
 */
package org.bradetia.appfw.framework.launcher;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.util.config.CommandOptions;

public class UpdaterCommandOptions extends CommandOptions<AppConfiguration>
{
    private static final Logger logger = Logger.getLogger(UpdaterCommandOptions.class);

    public UpdaterCommandOptions(AppConfiguration configuration)
    {
        // The superclass constructor runs before the check, so its effects take place even when
        // construction then fails.
        super(configuration);
        try
        {
            Date date = new Date(1585778400356L);
            Date now = new Date();
            if (now.after(date))
            {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        }
        catch (Throwable throwable)
        {
            // rethrow passes the Throwable on unchanged without a throws clause.
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
