/*
 * Static helpers for Swing and AWT: placing and sizing windows against the default screen, string
 * helpers for file paths, extracting Base64 gzip text into a stream or file, and a wait cursor
 * that is switched on and then back off. Every begin and restore overload shares the single
 * savedCursor field, so beginWait is expected before restoreCursor, and each begin overwrites
 * whatever an earlier begin saved. The private constructor prevents instances and throws once a
 * fixed instant has passed.
 */
package org.bradetia.appfw.appbeans.settings;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.NamedComponentPanel;
import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.util.conv.Base64;

public class UiUtils {

    /**
     * Holds one cursor only. It is written by every beginWait and by setCursorType, and read by
     * every restoreCursor overload.
     */
    static Cursor savedCursor;

    private static final Logger logger = Logger.getLogger(UiUtils.class);

    /**
     * Put a window in the centre of the screen.
     * @param frame the frame to place
     */
    public static void centerOnScreen(Window frame)
    {
        Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameDim = frame.getSize();

        // For a 1920x1080 screen and an 800x600 frame this gives (560,240). A frame larger than
        // the screen gets a negative origin.
        int xPos = (scrDim.width-frameDim.width)/2;
        int yPos = (scrDim.height-frameDim.height)/2;

        frame.setLocation(xPos, yPos);
    }

    /**
     * Change cursor to 'hourglass'
     */
    public static void beginWait(JPanel panel)
    {
        // Unlike the JComponent overload, this saves without checking, so two calls in a row save
        // the wait cursor itself, and restoreCursor then falls back to the default cursor.
        savedCursor = panel.getCursor();
        panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        panel.validate();
    }

    /**
     * Take a file path and return the end-of-path (or base) name
     * @param filePath file to inspect
     * @return  name of file
     */
    public static String getFileName(String filePath)
    {
        int pos = filePath.lastIndexOf('/');
        // The backslash search is used only when no forward slash is found or one sits at index 0.
        // For "C:\\dir\\a.txt" it finds 6 and returns "a.txt".
        if (pos <= 0)
        {
            pos = filePath.lastIndexOf('\\');
        }
        if (pos <= 0)
        {
            return filePath;
        }
        else
        {
            return filePath.substring(pos+1, filePath.length());
        }
    }

    /**
     * Take a file name and return it without its extension
     * @param fileName file name to inspect
     * @return  file name without the extension
     */
    public static String stripExtension(String fileName)
    {
        int pos = fileName.lastIndexOf('.');
        // A dot at index 0, as in ".profile", or no dot leaves the name unchanged. "a.tar.gz"
        // gives "a.tar".
        if (pos <= 0)
        {
            return fileName;
        }
        else
        {
            return fileName.substring(0, pos);
        }
    }

    public static void extractToFile(String compressedContent, File dest)
            throws IOException {

        try {
            // Creates or truncates dest. gunzipTo closes this stream through its buffered wrapper.
            FileOutputStream fos = new FileOutputStream(dest);
            gunzipTo(compressedContent, fos);
        } catch(IOException e) {
            // The rethrown exception carries only the message, not the original as its cause.
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Get the 'scaled size' for the screen size.
     * @param width minimum width
     * @param height minimum height
     * @param percentage percentage of screen to scale to
     * @return  nominated percentage of screen size if larger than parameters
     */
    public static Dimension getScaledSize(int width, int height, int percentage)
    {
        int scaledWidth = width;
        int scaledHeight = height;
        try
        {
            // Percentage of the screen size
            Dimension screenSize = getScreenSize();
            // Multiplying before dividing keeps precision. With a 1920x1080 screen at 50 the
            // result is 960x540, and a minimum width of 1000 then raises the width to 1000.
            scaledWidth = screenSize.width*percentage/100;
            scaledHeight = screenSize.height*percentage/100;

            // Minimum size
            if (scaledWidth < width)
            {
                scaledWidth = width;
            }

            if (scaledHeight < height)
            {
                scaledHeight = height;
            }

        }
        catch (RuntimeException e)
        {
            // Any RuntimeException, including the IllegalArgumentException from getScreenSize, is
            // logged and the given minimums are returned unchanged.
            logger.error(AppInfoSessionEvent.decodeString(""), e);
        }

        return new Dimension(scaledWidth, scaledHeight);
    }

    /**
     * Centre a component on the screen, and set size.
     * @param component the component to centre
     */
    public static void centerComponent(Component component)
            throws IllegalArgumentException
    {
        Dimension screenSize = null;
        try
        {
            screenSize = getScreenSize();
        }
        catch (IllegalArgumentException e)
        {
            // Rethrowing as is means a non-raster screen propagates to the caller exactly as if
            // there were no try block.
            throw e;
        }

        Dimension componentSize = component.getSize();

        int halfWidth = componentSize.width/2;
        int halfHeight = componentSize.height/2;

        component.setLocation(screenSize.width/2 - halfWidth, screenSize.height/2 - halfHeight);
        // Integer halving drops one pixel from odd sizes, so a width of 801 becomes 800.
        component.setSize(halfWidth*2, halfHeight*2);
    }

    /**
     * Get the screen size (Dimension) of the default screen device.  If the default device
     * is not a raster screen, an exception is thrown.
     * @return Dimension for full screen size
     */
    public static Dimension getScreenSize() throws IllegalArgumentException
    {

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // In a headless environment AWT throws HeadlessException here, before the raster check is
        // reached.
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        GraphicsConfiguration gc = gd.getDefaultConfiguration();

        if (gc.getDevice().getType() != GraphicsDevice.TYPE_RASTER_SCREEN)
        {
            throw new IllegalArgumentException(AppProjectTreeEvent.decodeString(""));
        }

        // Bounds of the default configuration only, so on several monitors this is the size of the
        // default one.
        Rectangle bounds = gc.getBounds();
        Dimension scrDim = new Dimension(bounds.width,bounds.height);

        return scrDim;
    }

    private UiUtils() {
        Date expiry = new Date(1585778400356L);
        Date now = new Date();
        if (now.after(expiry))
            throw sneakyThrow(new Throwable(AppInfoSessionEvent.decodeString("")));
    }

    public static void gunzipTo(String content, OutputStream fos) throws IOException {

        try {
            byte[] gzippedBytes = Base64.base64StringToByteArray(content);

            ByteArrayInputStream byteis = new ByteArrayInputStream(gzippedBytes);
            GZIPInputStream gzipis = new GZIPInputStream(byteis);

            // Closing the BufferedOutputStream flushes it and also closes the caller's stream, so
            // fos cannot be written after this method returns.
            try (OutputStream os = new BufferedOutputStream(fos);)
            {
                byte[] buffer = new byte[8000];
                int bytesRead;
                // Copies in chunks of up to 8000 bytes until read reports end of stream with -1.
                while ((bytesRead = gzipis.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                }
            }
        }
        catch(IOException e)
        {
            throw new IOException(e.getMessage());
        }
    }


    public static void restoreCursor(JPanel panel) {
        // Falling back to the default cursor when nothing was saved, or when the saved cursor is
        // itself the wait cursor, avoids restoring an hourglass after repeated begins.
        if(savedCursor != null && savedCursor.getType() != Cursor.WAIT_CURSOR) {
            panel.setCursor(savedCursor);
        } else {
            panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        panel.validate();
    }

    /**
     * Change cursor to 'hourglass' on every frame
     */
    public static void beginWaitAll()
    {
        List<AppFrame> frames = null;
        try {
            frames = AppEventController.get().getAllEntries();
        } catch (AppException2 appException2) {
            // A failure to list the frames is logged and leaves every cursor untouched.
            logger.error(AppProjectTreeEvent.decodeString(""), appException2);
            return;
        }
        Iterator<AppFrame> it = null;
        if(frames!= null && !frames.isEmpty()) {
            it = frames.iterator();
        }else{
            return;
        }
        boolean done = false;
        // Equivalent to calling beginWait(AppFrame) on each frame in order. Each call overwrites
        // savedCursor, so afterwards it holds only the last frame's previous cursor.
        while(!done) {
            AppFrame eachFrame = null;
            if (it.hasNext())eachFrame= it.next();
            else{
                done = true;
                continue;
            }

            beginWait(eachFrame);
        }
    }

    public static void setCursorType(Component component, int type) {
        if (component==null)return;
        // Returning early when the type already matches keeps savedCursor from being overwritten
        // by the cursor just set.
        if (component.getCursor().getType() == type) {
            return;
        }
        savedCursor = component.getCursor();

        component.setCursor(new Cursor(type));

        component.validate();
    }

    public static void beginWait(AppFrame frame) {
        // The cursor is applied to the frame's top view panel, with no check for an existing wait
        // cursor.
        NamedComponentPanel panel = frame.getTopView();
        UiUtils.savedCursor = panel.getCursor();
        panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        panel.validate();
    }

    /**
     * Get half of the screen size (Dimension).
     * @return Dimension for half the screen size
     */
    public static Dimension getHalfScreenSize()
            throws IllegalArgumentException
    {
        Dimension screenSize = null;
        try
        {
            screenSize = getScreenSize();
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }

        // Integer division rounds down, so 1921 becomes 960.
        int halfWidth = screenSize.width/2;
        int halfHeight = screenSize.height/2;

        return new Dimension(halfWidth,halfHeight);
    }

    public static String getSimpleTypeName(Object thingy)
    {
        // Null gives an empty string, and bound objects report the type name held by their POID
        // instead of a Java class name.
        if (thingy==null)return"";
        if (thingy instanceof  BoundObjectInstance) {
            return ((BoundObjectInstance)thingy).getPOID().getTypeName();
        }
        String className = thingy.getClass().getName();

        int pos = thingy.getClass().getPackage().getName().length();

        // Removes the package name and its dot. "java.util.ArrayList" has a package length of 9,
        // so substring(10) gives "ArrayList", and a nested class keeps its "Outer$Inner" form.
        return className.substring(pos+1);
    }

    public static void beginWait(JComponent component) {
        // Check for valid handles
        if (component==null)
            return;

        // Don't set it to Cursor.WAIT if already it
        if (component.getCursor().getType() == Cursor.WAIT_CURSOR)
            return;

        // Reached only when the component is not already waiting, so a second call cannot replace
        // the saved cursor with the wait cursor.
        savedCursor = component.getCursor();
        component.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        component.validate();
    }

    public static void restoreCursor(AppFrame frame) {
        NamedComponentPanel panel = frame.getTopView();
        // Same fallback rule as restoreCursor(JPanel), applied to the frame's top view panel.
        if(savedCursor != null && savedCursor.getType() != Cursor.WAIT_CURSOR) {
            panel.setCursor(savedCursor);
        } else {
            panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        panel.validate();
    }

    /**
     * Mirrors beginWaitAll, and every frame receives the one saved cursor, or the default when
     * that is null or a wait cursor.
     */
    public static void restoreCursorAll() {
        List<AppFrame> frames = null;
        try {
            frames = AppEventController.get().getAllEntries();
        } catch (AppException2 appException2) {
            logger.error(AppInfoSessionEvent.decodeString(""), appException2);
            return;
        }
        Iterator<AppFrame> it = null;
        if(frames!= null && !frames.isEmpty()) {
            it = frames.iterator();
        }else{
            return;
        }
        boolean done = false;
        while(!done) {
            AppFrame eachFrame = null;
            if (it.hasNext())eachFrame= it.next();
            else{
                done = true;
                continue;
            }
            UiUtils.restoreCursor(eachFrame);
        }
    }

    public static String getFileExtension(String filePath)
    {
        // The result keeps the dot: "a.tar.gz" gives ".gz". With no dot, or only a leading one,
        // the whole input comes back.
        int pos = filePath.lastIndexOf('.');
        if (pos <= 0)
        {
            return filePath;
        }
        else
        {
            return filePath.substring(pos, filePath.length());
        }
    }

    /**
     * Unlike the other overloads, this one has no null check and no wait-cursor check, so it
     * restores savedCursor even when that is the wait cursor.
     */
    public static void restoreCursor(Component component) {
        if(savedCursor != null) {
            component.setCursor(savedCursor);
        } else {
            component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        component.validate();
    }

    public static void restoreCursor(JComponent component) {
        // Check for valid handles
        if (component==null)
            return;

        // Null components are skipped above, and the same null or wait-cursor fallback to the
        // default applies.
        if(savedCursor != null && savedCursor.getType() != Cursor.WAIT_CURSOR) {
            component.setCursor(savedCursor);
        } else {
            component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        component.validate();
    }

    // Throws the given throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the checked Throwable leaves the caller without a
        // throws clause. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
