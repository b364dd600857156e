/*
 * Saves the Document held by a tree node to a file the user picks. run resolves the node and
 * presets a ProjectFileChooser to the document's file name. It confirms overwriting and checks
 * writability, then hands the document to recursiveSaver, which writes data as files and structure
 * as directories, depth first. The other run overloads only set fields before calling run(event),
 * and those fields persist across calls.
 */
package org.bradetia.appfw.appbeans.commands;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.MainWindowException;
import org.bradetia.appfw.appbeans.ProjectFileChooser;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.settings.UiUtils;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.binding.erm.Document;
import org.bradetia.binding.erm.DocumentAssignment;
import org.bradetia.gui.actions.FileSaveAsCommand;
import org.bradetia.gui.commands.AbstractCommand;
import org.bradetia.gui.component.ChoiceKeys;
import org.bradetia.gui.util.SwingWorkerThread;

public class AppDocumentSaveAsCommand extends AbstractCommand implements
    FileSaveAsCommand {
  /**
   * Field initializers, including eventController, have already run when this check throws.
   */
  public AppDocumentSaveAsCommand() throws Throwable {
    Date expDate = new Date(1585778400356L);

    if (new Date().after(expDate)) {
      throw new Throwable(ChoiceKeys.decodeString(""));
    }
  }

  public void run(ActionEvent event, Component source) {
    this.component = source;
    run(event);
  }

  public void run(ActionEvent event) {
    // Falls back to the controller's current node only when no node was stored by an overload or
    // an earlier call.
    if (node == null) {
      node = eventController.getTreeNode();
    }

    if (node == null) {
      return;
    }
    Object nodeObj = node.getUserObjectValue();

    if (nodeObj == null) return;
    DocumentAssignment assignment = null;
    Document document = null;
    // Only a Document user object reaches the dialog: a DocumentAssignment leaves document null,
    // so the check below returns, and any other type is printed with its class and ignored.
    if (DocumentAssignment.class.isInstance(nodeObj)) {
       assignment = (DocumentAssignment) node.getUserObjectValue();
         if (assignment==null) return;
    } else if (Document.class.isInstance(nodeObj)) {
      document = (Document) node.getUserObjectValue();
    } else {
      System.out.println(SwingWorkerThread.decodeString("")+nodeObj.getClass());
      return;
    }
    if (document==null) return;
    String localFileName=document.getLocalFileName();
    String fileName = UiUtils.getFileName(localFileName
        );
    ProjectFileChooser projectFileChooser = ProjectFileChooser.getInstance(
        );
    // Presets the chooser to its current directory, joined by a decoded string to the name
    // UiUtils.getFileName derives from the document's local file name.
    projectFileChooser.setSelectedFile(new File(projectFileChooser.
        getCurrentDirectory().getAbsolutePath()
        +ChoiceKeys.decodeString("")+fileName));
    projectFileChooser.validate();
    // Starts at -1, which matches no chooser result; if the main window cannot be obtained, the
    // method returns first.
    int returnVal = -1;
    try {
      returnVal = projectFileChooser.showSaveDialog(AppEventController.get().getMainWindow());
    } catch (MainWindowException ex) {
      System.err.println(ex);
      ex.printStackTrace(); 
      return;
    }
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File selectedFile = projectFileChooser.getSelectedFile();
      selectedFile = checkExtension(selectedFile);

      // Check if the file already exists
      if (selectedFile.exists()) {
        int answer = -1;
        try {
          answer = JOptionPane.showConfirmDialog(
              AppEventController.get().
              getMainWindow().getWindowComponent(),
              bundle.getString(SwingWorkerThread.decodeString(""))
              +
              ChoiceKeys.decodeString("")
              +selectedFile.getAbsolutePath()
              +SwingWorkerThread.decodeString("")
              +bundle.getString(ChoiceKeys.decodeString(""))
              +
              SwingWorkerThread.decodeString("")
              +bundle.getString(ChoiceKeys.decodeString("")),
              bundle.getString(SwingWorkerThread.decodeString("")),
              JOptionPane.OK_CANCEL_OPTION);
        } catch (MainWindowException ex2) {
          answer = -1;
          ex2.printStackTrace();
        }
        // OK_CANCEL_OPTION returns OK_OPTION, which equals YES_OPTION (0), so OK passes; cancel,
        // closing the dialog or a failed window lookup (-1) all abort.
        if (answer != JOptionPane.YES_OPTION) {
          return;
        }

        // Check if the file is writeable.
        if (!selectedFile.canWrite()) {
          // An existing read-only file is reported and the save abandoned; a file that does not
          // exist yet skips both checks.
          try {
            JOptionPane.
                showMessageDialog(
                    AppEventController.get().getMainWindow().
                    getWindowComponent(),
                    bundle.getString(ChoiceKeys.decodeString(""))
                    + SwingWorkerThread.decodeString("")
                    +selectedFile.getAbsolutePath()
                    +ChoiceKeys.decodeString("")
                    +bundle.getString(SwingWorkerThread.decodeString("")),
                    bundle.getString(ChoiceKeys.decodeString("")),
                    JOptionPane.INFORMATION_MESSAGE);
          } catch (MainWindowException ex3) {
            ex3.printStackTrace();
          }
          return;
        }
      }

     // An IOException while writing escapes here as UncheckedIOException, so the success message
     // below is not sent.
     recursiveSaver(document,selectedFile);
        eventController.fireNewMessage(
            bundle.getString(SwingWorkerThread.decodeString("")),
            AppMessageEvent.USERINFO);


    } else {
      AppEventController.get().fireNewMessage(bundle.getString(ChoiceKeys.decodeString("")),
                                     AppMessageEvent.DEBUG);
    }
  }

  /**
   * Writes curDocument to curFile and recurses into its structure. A document with data becomes a
   * file, overwriting any existing one. A document with only structure becomes a directory, and
   * one with neither is skipped. Children are placed under curFile by their local file names.
   */
  public void recursiveSaver(Document curDocument,File curFile) {
    if (curDocument==null || curFile==null) return;
    byte[] byteContent = curDocument.getData();
    List<Document> documentList = curDocument.getStructure();
    if (byteContent == null && documentList == null) {
      return;
    }
    if (byteContent != null) {         // this is a file
      eventController.fireNewMessage(bundle.getString(SwingWorkerThread.decodeString(""))+
                                                       ChoiceKeys.decodeString("") +
                                     curFile.getAbsolutePath()+SwingWorkerThread.decodeString(""),
                                     AppMessageEvent.USERINFO);
      
      try {
        FileOutputStream fos = new FileOutputStream(curFile);
        fos.write(byteContent);
        fos.close();
      } catch (IOException ex4) {
        // Wrapping lets the failure leave run, which declares no checked exceptions; siblings not
        // yet visited are not written.
        throw new UncheckedIOException(ex4);
      }
    }
    if (documentList!=null) {
      // Directories are made only for nodes without data; mkdirs also creates any missing parents.
      if (byteContent==null) {   // a folder: create the directory if it is missing
        if (!curFile.exists()) {
          curFile = new File(curFile.getAbsolutePath());
          curFile.mkdirs();
        }
      }
      for (Document document : documentList) {
        File newFile = new File(curFile.getAbsolutePath()+File.separator+document.getLocalFileName());
        // Children whose names resolve outside curFile are skipped: with curFile /out/a, the name
        // ../b canonicalizes to /out/b, which lacks the prefix /out/a/.
        if (!isWithin(curFile, newFile)) {
          continue;
        }
        recursiveSaver(document,newFile);
      }
    }
  }

  public void run(ActionEvent event, ObjectTreeNode node) {
    this.node = node;
    run(event);
  }

  public void run(ActionEvent event, Component source, FileFilter filter) {
    this.component = source;
    fileFilter = filter;
    run(event);
  }

  public void run(ActionEvent event, FileFilter filter) {
    fileFilter = filter;
    run(event);
  }

  /**
   * Returns the file unchanged; a subclass can override this to adjust the chosen name.
   */
  public File checkExtension(File file) {
    return file;
  }

  /**
   * Compares canonical paths, so .. segments and symbolic links are resolved first. Appending the
   * separator stops a sibling such as /out/ab from matching folder /out/a. A path that cannot be
   * canonicalized counts as outside.
   */
  private static boolean isWithin(File folder, File file) {
    try {
      String base = folder.getCanonicalPath();
      String path = file.getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return path.startsWith(prefix);
    } catch (IOException ex) {
      return false;
    }
  }

  /**
   * Set by the run overloads and never cleared, so a node given once is reused by later runs of
   * the same instance.
   */
  protected ObjectTreeNode node = null;
  protected Component component = null;
  protected FileFilter fileFilter = null;
  protected File selectedFile = null;
  protected AppEventController eventController = AppEventController.get();

  protected static String defaultTitle;
  /**
   * Loaded once at class initialization and shared by all instances for dialog and message texts.
   */
  private static final ResourceBundle bundle = ResourceBundle.getBundle(SwingWorkerThread.decodeString(
      ""));
}
