package org.bradetia.appfw.appbeans.util;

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
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppFrameNotFoundException;
import org.bradetia.appfw.appbeans.DocumentPane;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.util.conv.Base64;

/**
 * Basic Static Helper functions. Container for small helper functions.
 */
public class Utilities {

  private static final Logger log = Logger.getLogger(Utilities.class);

  private Utilities() {
  }

  /**
   * returns the logical classname (P_OID type name, mostly a BC name).
   * used instead of inferring the class name from the inline code.
   */
  public static String getClassNameOf(Object object) {
    if (object==null) return "";
    if (object instanceof BoundObjectInstance) {
      return ((BoundObjectInstance)object).getPOID().getTypeName();
    }
    String classString = object.getClass().getName();
    String packageName = (object.getClass()).getPackage().getName();
    // Strips the package and its dot: "a.b.C" gives "C"; a nested class keeps "Outer$Inner".
    return classString.substring(packageName.length()+1);
  }

  /**
   * Extracts the Base64-String to the given File-Object.
   */
  public static void saveBase64StringToFile(String bas64String, File file) throws IOException {
    try (FileOutputStream fileOut = new FileOutputStream(file)) {
      extractBase64StringToOutputStream(bas64String, fileOut);
    } catch (IOException ioe) {
      // Only the message is rethrown; the original stack trace and cause are dropped.
      throw new IOException(ioe.getMessage());
    }
  }

  /**
   * Extracts the Base64-String to the given output stream.
   */
  public static void extractBase64StringToOutputStream(String bas64String, OutputStream outstream) throws IOException {

    try {
      // The decoded bytes must be gzip data; they are decompressed, not written as they are.
      byte[] dataOut = Base64.base64StringToByteArray(bas64String);

      ByteArrayInputStream  docBufStr = new ByteArrayInputStream (dataOut);
      GZIPInputStream       docBuf    = new GZIPInputStream      (docBufStr);
      // Closing the buffered stream also closes the caller's outstream, even when copying fails.
      try (BufferedOutputStream  docOut    = new BufferedOutputStream (outstream)) {
        int bufSize;
        byte[] buf = new byte[8000];
        while ((bufSize = docBuf.read(buf)) != -1) {
          docOut.write(buf, 0, bufSize);
        }
      }

    } catch (IOException ioe) {
      throw new IOException(ioe.getMessage());
    }
  }


  /**
   * Get the Name (without path) of a File by a given absolute path.
   */
  public static String getFileName(String absolutPathName) {

    // A separator at index 0 counts as none: "/x" is returned unchanged, "dir/a.txt" gives
    // "a.txt".
    int i = absolutPathName.lastIndexOf('/');
    if ( i<=0 ) i = absolutPathName.lastIndexOf('\\');
    if ( i<=0 ) return   absolutPathName;
    return (absolutPathName.substring(i+1, absolutPathName.length() ));
  }

  /**
   * Get the Prefix of a File Name
   */
  public static String getFileNamePrefix(String fileName) {
    // A leading dot is not an extension: ".profile" is returned unchanged, "a.b.txt" gives "a.b".
    int i = fileName.lastIndexOf('.');
    if ( i<=0 ) return   fileName;
    return (fileName.substring(0, i ));
  }

  /**
   * Get the Suffix of a File Name
   */
  public static String getFileNameSuffix(String fileName) {
    // The suffix keeps its dot: "a.txt" gives ".txt"; a name without a dot is returned whole, not
    // as "".
    int i = fileName.lastIndexOf('.');
    if ( i<=0 ) return   fileName;
    return  ( fileName.substring(i, fileName.length() ) );
  }

  /**
   * returns the real physical dimension of the primary screen.
   * @throws IllegalArgumentException for non screen devices
   */
  public static Dimension screenSize() throws IllegalArgumentException {

    GraphicsDevice   tmpDevice         = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    GraphicsConfiguration graphicsConfig =  tmpDevice.getDefaultConfiguration();
    // Only a raster screen has pixel bounds that make sense here.
    if (graphicsConfig.getDevice().getType() != GraphicsDevice.TYPE_RASTER_SCREEN) {
        throw new IllegalArgumentException("not a screen device");
    }
    Rectangle screenBounds = graphicsConfig.getBounds();
    return new Dimension (screenBounds.width, screenBounds.height);
  }

  /**
   * returns the center of the main screen.
   * @throws IllegalArgumentException for non screen devices
   */
  public static Dimension screenCenter() throws IllegalArgumentException {

    Dimension screenDim = null;

    try {
      screenDim = screenSize();
    } catch (IllegalArgumentException iae) {
      throw iae;
    }

    int xc = screenDim.width /2;
    int yc = screenDim.height /2;
    return new Dimension(xc, yc);

  }

  /**
   * Center given Window on the screen
   * @param w
   */
  public static void centerOnScreen(Window w) {

    // A window larger than the screen gets a negative location.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = w.getSize();
    w.setLocation((screenSize.width - size.width)/2,(screenSize.height- size.height)/2);
  }

  /**
   * center and resize a Frame relative to screen width and height.
   * @param comp
   * @throws IllegalArgumentException for non screen devices
   */
  public static void centerFrame(final Component comp) throws IllegalArgumentException
  {
    Dimension screenDim = null;

    try {
      screenDim = screenSize();
    } catch (IllegalArgumentException iae) {
      throw iae;
    }
    Dimension frameDim = comp.getSize();
    // Halving and doubling rounds odd sizes down: a 801 wide frame becomes 800.
    int x = frameDim.width /2;
    int y = frameDim.height /2;

    int xc = screenDim.width /2;
    int yc = screenDim.height /2;
    comp.setLocation(xc - x , yc -  y );
    comp.setSize(x*2, y*2);

  }

  /**
   * determines the standard size for application frames to fit nicely on all screens
   * @param minWidth
   * @param minHeight
   * @param fillScreen percentage occupation
   */
  public static Dimension applicationFrameSize(int minWidth, int minHeight, int  fillScreen) {
    int x = minWidth;
    int y = minHeight;

    try {
      int deltaX=fillScreen;
      int deltaY=fillScreen;
      Dimension screenDim = screenSize();
      // Multiplying before dividing keeps the percentage exact: 1920 * 80 / 100 = 1536; the
      // minimums are applied afterwards.
      x = screenDim.width  * deltaX/100;
      y = screenDim.height * deltaY/100;
      if (x < minWidth)  x = minWidth;
      if (y < minHeight) y = minHeight;
    } catch (RuntimeException e) {
      // On failure, e.g. a non screen device, the given minimum size is returned.
      log.error("calculating application Frame Size", e);
    }
    return new Dimension (x, y);
  }

  /**
   * wait cursor of the default frame
   */
  static Cursor currentCursor;

  public static void setWaitCursor() {
    List<AppFrame> frames;
    try {
      frames=AppEventController.get().getAppFrames();
    } catch (AppFrameNotFoundException aef) {
        log.error("set Wait Cursor",aef);
        return;
    }

    // A null or empty frame list leaves all cursors unchanged.
    if ((frames==null) || (frames.isEmpty())) return;
    for(AppFrame tmpFrame : frames) {
      setWaitCursor(tmpFrame);
    }
  }

  public static void unsetWaitCursor() {
    List<AppFrame> tmpList;
    try {
      tmpList=AppEventController.get().getAppFrames();
    } catch (AppFrameNotFoundException aef) {
        log.error("unset Wait Cursor",aef);
        return;
    }
    if ((tmpList==null) || (tmpList.isEmpty())) return;
    for(AppFrame tmpFrame : tmpList) {
      unsetWaitCursor(tmpFrame);
    }
  }

  public static void setWaitCursor(AppFrame tmpFrame) {

    DocumentPane component=tmpFrame.getDocumentPane();
    // currentCursor is one static slot shared by all overloads; each set call overwrites the
    // cursor saved by the previous one.
    currentCursor=component.getCursor();
    component.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    component.validate();
  }

  public static void unsetWaitCursor(AppFrame tmpFrame) {
    DocumentPane component=tmpFrame.getDocumentPane();
    // With nothing saved, or a saved wait cursor, the default cursor is set, so unset never leaves
    // a wait cursor behind.
    if ((currentCursor!=null)&&(currentCursor.getType()!=Cursor.WAIT_CURSOR)){
      component.setCursor(currentCursor);
    } else {
      component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    component.validate();
  }

  /**
   * waitcursor on a component. the component is mostly a AppPanel
   * @param panel
   */
  public static void setWaitCursor(JPanel panel) {
    currentCursor=panel.getCursor();
    panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    panel.validate();
  }

  public static void unsetWaitCursor(JPanel panel) {
    if ((currentCursor!=null)&&(currentCursor.getType()!=Cursor.WAIT_CURSOR)){
      panel.setCursor(currentCursor);
    } else {
      panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    panel.validate();
  }

  /**
   * waitcursor to any component. component is mostly a JComponent or subclass
   * @param component
   */
  public static void setWaitCursor(JComponent component) {
    if (component==null) return;
    // Returning early keeps the wait cursor itself from being saved as the cursor to restore.
    if (component.getCursor().getType()==Cursor.WAIT_CURSOR) return; //already set :-)
    currentCursor=component.getCursor();
    component.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    component.validate();
  }

  /**
   * set any other cursor type.
   * @param component
   * @param cursor type as integer. (use cursor constants !)
   */
  public static void setNewCursor(Component component, int cursor) {
      if (component==null) return;
      // Same guard for any cursor type, so a repeated call keeps the first saved cursor.
      if (component.getCursor().getType()==cursor) return;
      currentCursor=component.getCursor();
      component.setCursor(new Cursor(cursor));
      component.validate();
  }
  /**
   * reset cursor of component
   * @param component
   */
  public static void resetNewCursor(Component component) {
      // Unlike unsetWaitCursor, this restores the saved cursor even when it is a wait cursor.
      if (currentCursor!=null) {
          component.setCursor(currentCursor);
      } else {
          component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
      component.validate();
  }
  /**
   * unset a waitcursor of a component. E.g. PopupMenu or other JComponent
   * @param component
   */
  public static void unsetWaitCursor(JComponent component) {
    if (component==null) return;
    if ((currentCursor!=null) && (currentCursor.getType()!=Cursor.WAIT_CURSOR)) {
      component.setCursor(currentCursor);
    } else {
      component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    component.validate();
  }
}
