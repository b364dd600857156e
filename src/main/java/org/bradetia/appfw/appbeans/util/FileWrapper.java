/*
 * Runs a given file through an operating-system-specific command and blocks until the started
 * process exits. The command is chosen by an exact match on the os.name system property, and any
 * value not matched throws before a process starts.
 */
package org.bradetia.appfw.appbeans.util;

import java.io.File;
import java.io.IOException;

public class FileWrapper {

    // Run file with an operating system specific command
    public void run(File tmpFile) throws IOException {

        String[] cmd;
        String os = System.getProperty("os.name");
        // Plain equals comparison: only these two exact os.name strings take the cmd /C branch.
        if (os.equals("Windows NT") || os.equals("Windows 2000")) {
            cmd = new String[] {"cmd", "/C",tmpFile.getAbsolutePath()};
        } else if (os.equals("SunOS")) {
            cmd = new String[] {"/opt/SUNWspro/bin/xemacs", tmpFile.getAbsolutePath()};
        }  else {
            throw new RuntimeException("unsupported OS: "+
                System.getProperty("os.name"));
        }

        // execute file
        try {
            // Standard error is merged into standard output and both are discarded, so the child
            // never fills an output pipe that nobody reads while this thread waits.
            Process fileExec = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            // Closing the child's standard input gives it end-of-input at once instead of leaving
            // it waiting for input.
            fileExec.getOutputStream().close();
            // wait local execution to finish
            fileExec.waitFor();
        } catch (InterruptedException e) {
            // The interruption is rethrown unchecked, carrying only its message.
            throw new RuntimeException(e.getMessage());
        }
    }
}
