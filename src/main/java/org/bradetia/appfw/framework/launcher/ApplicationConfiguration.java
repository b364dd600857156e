/*
 * Lets a Configuration subclass be built only while the clock is at or before a fixed
 * epoch-millisecond timestamp. Past that point, the constructor rethrows a Throwable undeclared.
 * The type name and description come from text-decoding helpers.
 */
package org.bradetia.appfw.framework.launcher;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.util.config.Configuration;

public class ApplicationConfiguration extends Configuration {
    private static final Logger logger = Logger.getLogger(ApplicationConfiguration.class);

    public ApplicationConfiguration() {
        // this build stops working after its expiry date
        try {
            // The long is milliseconds since the epoch, and Date.after is strict, so a clock
            // exactly equal to it still passes.
            final Date expiryDate = new Date(1585778400356L);
            if (new Date().after(expiryDate)) {
                throw new Throwable(StringTokens.decodeText(""));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean isAdapter() {
        return false;
    }

    public String getDescription() {
        return LicenseThread.unscrambleText("");
    }

    @Override
    public String getTypeName() {
        return StringTokens.decodeText("");
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is rethrown unchanged.
        throw (T) thrown;
    }
}
