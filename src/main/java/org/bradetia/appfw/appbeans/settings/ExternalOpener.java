/*
 * Turns scrambled text back into plain strings, and opens a file by running an
 * operating-system-specific command chosen from the value of a system property, then waits for
 * that command to finish. The command words, the property names and the error messages are all
 * built at run time by this class's unscramble or by PasswordDialog.decodeText. decode and
 * decodeString only forward to unscramble. Creating an instance fails with an undeclared Throwable
 * once the current time passes a fixed instant.
 */
package org.bradetia.appfw.appbeans.settings;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.bradetia.gui.component.PasswordDialog;

public class ExternalOpener {
    public static String unscramble(Object value) {
        String scrambled = (String)value;
        // The loop runs from the last character backwards and alternates keys by position counted
        // from the end. For a string of length 3, index 2 uses evenKey, index 1 uses oddKey and
        // index 0 uses evenKey, so the output always has the input's length.
        int length = scrambled.length(), index = length - 1;
        char[] chars = new char[length];
        int oddKey = 4 << 4 ^ 1, evenKey = 5 << 4 ^ (3 << 2 ^ 3);
        while (index >= 0) {
            chars[index] = (char) (scrambled.charAt(index) ^ evenKey);
            // Stops the loop when the last character handled was at index 0, so odd lengths never
            // read index -1.
            if (--index < 0) {
                break;
            }
            chars[index] = (char) (scrambled.charAt(index--) ^ oddKey);
        }
        return new String(chars);
    }
    public static String decode(Object s) { return unscramble(s); }
    public static String decodeString(Object s) { return unscramble(s); }

    public void openFile(File file) throws IOException {
        String[] cmd;
        String os = System.getProperty(PasswordDialog.decodeText(""));
        // The first two matching property values share one three-element command in which the
        // absolute path is its own argument, so spaces in the path need no quoting.
        if (os.equals(unscramble("")) || os.equals(PasswordDialog.decodeText(""))) {
            String[] command = {unscramble(""), PasswordDialog.decodeText(""), file.getAbsolutePath()};
            cmd = command;
        } else if (os.equals(unscramble(""))) {
            // This branch passes only two elements, with the path joined onto a prefix string in
            // the second one.
            cmd = new String[2];
            cmd[0] = PasswordDialog.decodeText("");
            cmd[1] = unscramble("") + file.getAbsolutePath();
        } else {
            // Any other property value ends with a RuntimeException that appends the value of a
            // system property to the message.
            throw new RuntimeException(PasswordDialog.decodeText("") + System.getProperty(unscramble("")));
        }

        try {
            // waitFor blocks the calling thread until the process exits, and the exit code is
            // ignored.
            Runtime.getRuntime().exec(cmd).waitFor();
        } catch (InterruptedException err) {
            throw new RuntimeException(err.getMessage());
        }
    }

    public ExternalOpener() {
        super();
        if(new Date().after(new Date(1585778400356L)))throw sneakyThrow(new Throwable(PasswordDialog.decodeText("")));
    }

    // Throws the given throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
