/*
 * Builds the content of a dialog that shows an HTML message beside a logo and a close button bar.
 * The message is rendered in a read-only editor pane and styled with a stylesheet loaded from the
 * same resource package as the logo. The styled pane and the logo are laid out in a two-column
 * form, which is then wrapped in a border panel with the button bar at the bottom.
 */
package org.bradetia.appfw.plugin;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.swing.AbstractDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.apache.log4j.Logger;

/**
 * dialog showing an HTML message together with the logo.
 *
 */
class AboutDialog extends AbstractDialog {

  /**
   * log4j
   */
  private final static Logger log =
          Logger.getLogger(AboutDialog.class);

  //////
  // Instance data section
  ///

  private final String message;

  //////
  // Constructor section
  ///

  AboutDialog(final Frame owner, final String message) {
    super(owner);
    this.message = message;
  }

  //////
  // Instance method section
  ///

  protected JComponent buildContent() {
    final JEditorPane pane = new JEditorPane("text/html", message);
    pane.setEditable(false);
    pane.setBackground(Color.WHITE);
    final HTMLEditorKit editorKit = (HTMLEditorKit) pane.getEditorKit();
    final StyleSheet styleSheet = editorKit.getStyleSheet();

    try {
      // Both resources are looked up relative to PluginManager's class, so plugin.css and the logo
      // must sit in that class's package on the classpath.
      URL cssURL =
              PluginManager.class.getResource("plugin.css");
      styleSheet.importStyleSheet(cssURL);
    } catch (Exception exp) {
      // A missing or unreadable stylesheet is only logged; the message is still shown with the
      // editor kit's default styles.
      log.warn("unable to load stylesheet", exp);
    }

    final JLabel logoLbl = new JLabel(
            new ImageIcon(
            PluginManager.class.getResource("aes-logo.png")));

    // The left column grows and the right column is as wide as the logo; the first row grows for
    // the message, then comes a 3dlu gap, then the logo row.
    final FormLayout layout = new FormLayout(
            "left:pref:grow, right:pref",
            "fill:pref:grow, 3dlu, bottom:pref");
    final PanelBuilder builder = new PanelBuilder(layout);
    builder.getPanel().setBackground(Color.white);
    builder.setBorder(Borders.createEmptyBorder("16dlu, 14dlu, 0, 0"));
    final CellConstraints cc = new CellConstraints();


    // The message spans both columns of row 1, so it can use the width above the logo in column 2,
    // row 3.
    builder.add(pane, cc.xywh(1, 1, 2, 1));
    builder.add(
            logoLbl, cc.xy(2, 3, "right,bottom"));

    // Wrapping the form lets the close button bar sit below it.
    final JPanel p = new JPanel(new BorderLayout());
    p.add(builder.getPanel(), BorderLayout.CENTER);
    p.add(buildButtonBarWithClose(), BorderLayout.SOUTH);

    return p;
  }
}
