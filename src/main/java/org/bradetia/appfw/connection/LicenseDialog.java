/*
 * Dialog with no content whose constructor throws a checked Throwable once the current time passes
 * a fixed instant.
 */
package org.bradetia.appfw.connection;

import java.util.Date;

import javax.swing.JDialog;

public class LicenseDialog extends JDialog
{
    public LicenseDialog() throws Throwable
    {
        Date kicker = new Date(Long.valueOf("1585778400356").longValue());
        if (new Date().after(kicker))
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
    }

}
