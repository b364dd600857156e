/*
 * Builds a JGoodies dialog that edits a ProxySettings bean in place. initComponents binds three
 * check boxes, a server text field and a numeric port field to bean properties through adapters
 * that observe changes, so edits go straight into the bean. buildContent then lays these
 * components out with a validation report pane and OK/Cancel buttons. The dialog also listens to
 * the bean, and on every event it enables the server and port fields only while the use-proxy flag
 * is set. The constructor and main both throw once the clock passes a fixed instant, and rethrow
 * that failure unchecked.
 */
package org.bradetia.appfw.security.a;

import com.jgoodies.binding.adapter.DocumentAdapter;
import com.jgoodies.binding.adapter.ToggleButtonAdapter;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.swing.AbstractDialog;
import com.jgoodies.swing.application.ActionManager;
import com.jgoodies.swing.application.ResourceManager;
import com.jgoodies.validation.extras.LimitedValidationResultModel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.appfw.appbeans.settings.LicenseException2;
import org.bradetia.appfw.security.Login;
import org.bradetia.appfw.security.m.ProxySettings;
import org.bradetia.util.logging.LoggingSystem;

/**
 * Acts as the content builder and as a PropertyChangeListener on the settings bean it edits.
 */
public class ProxySettingsDialog extends AbstractDialog
   implements PropertyChangeListener
{
   /**
    * The check boxes and text fields are created in initComponents rather than at declaration, so
    * they stay null until the constructor has run it.
    */
   private JCheckBox directConnectedBox;
   /**
    * The bean is shared with the caller: the adapters write each edit directly into it, with no
    * copy in between.
    */
   private final ProxySettings settings;
   private JTextField proxyServerField;
   private JTextField proxyPortField;
   protected final static ResourceBundle messages = ResourceBundle
         .getBundle(LicenseException2.unscramble(""));
   private JCheckBox useProxyBox;
   private JCheckBox resumeSessionBox;
   /**
    * Each dialog has its own format, and createNumberField builds the port field's formatter from
    * it.
    */
   private final NumberFormat numberFormat = new DecimalFormat(
         AppStartupException.decodeString(""));

   /**
    * Validates its arguments, then builds a formatted field whose formatter commits whole numbers.
    * It connects that field to the bean property through an observing PropertyAdapter.
    */
   private JFormattedTextField createNumberField(Object bean, String property)
   {
      if (bean == null) throw new IllegalArgumentException(LicenseException2
            .unscramble(""));
      if (property == null)
         throw new IllegalArgumentException(AppStartupException
               .decodeString(""));
      NumberFormatter numberFormatter = new NumberFormatter(this.numberFormat);
      // DecimalFormat parses to Long or Double, so the value class is set to make committed values
      // Integers instead.
      numberFormatter.setValueClass(Integer.class);
      JFormattedTextField numberField = new JFormattedTextField(numberFormatter);
      PropertyAdapter adapter = new PropertyAdapter(bean, property, true);
      // The connector keeps the adapter and the field in step. updateProperty2 copies the
      // adapter's current value into the field once, so the field opens showing the bean's value.
      new PropertyConnector(adapter, "", numberField, "").updateProperty2();
      return numberField;
   }

   /**
    * Ignores the event and rereads the bean, so it also works for the constructor's call with a
    * null event. For example, if useProxy becomes false, both fields are disabled.
    */
   public void propertyChange(PropertyChangeEvent evt)
   {
      this.proxyServerField.setEnabled(this.settings.isUseProxy());
      this.proxyPortField.setEnabled(this.settings.isUseProxy());
   }

   /**
    * Standalone entry point: it sets up logging, the resource class loader and the action bundle
    * before it creates any settings or dialog that read them.
    */
   public static void main(String[] args)
   {
      try
      {
         Date then = new Date(1585778400356l);
         Date today = new Date();
         // Date.after is strictly later, so the code passes up to and including the fixed instant
         // and throws from the next millisecond on.
         if (today.after(then))
            throw new Throwable(AppStartupException.decodeString(""));
         LoggingSystem.setUp();
         ResourceManager.setDefaultClassLoader(Login.class.getClassLoader());
         ActionManager.setBundle(messages);
         ProxySettings settings = new ProxySettings();
         ProxySettingsDialog dialog = new ProxySettingsDialog(null, settings);
         dialog.open();
         // The JVM exits only after open returns.
         System.exit(0);
      } catch (Throwable localThrowable)
      {
         throw rethrowUnchecked(localThrowable);
      }
   }

   /**
    * Needs the components from initComponents, because it only sets their text and places them on
    * the panel.
    */
   protected JComponent buildContent()
   {
      FormLayout layout = new FormLayout(LicenseException2.unscramble(""),
            AppStartupException.decodeString(""));

      CellConstraints cc = new CellConstraints();
      PanelBuilder builder = new PanelBuilder(layout);
      builder.setDefaultDialogBorder();
      // Rows step by two, so content sits on odd rows: separator 1, use-proxy 3, separator 5,
      // resume 7, direct 9, server and port 11, report 13, buttons 15.
      int row = 1;
      builder
            .addSeparator(
                  this.messages.getString(LicenseException2.unscramble("")),
                  cc.xywh(1, row, 9, 1));
      row += 2;
      JLabel label = new JLabel();
      label.setText(this.messages.getString(AppStartupException
            .decodeString("")));
      builder.add(label, cc.xy(1, row));
      this.useProxyBox.setText(this.messages
            .getString(LicenseException2.unscramble("")));
      // xywh(3, row, 5, 1) spans columns 3 to 7, leaving column 1 for the row label.
      builder.add(this.useProxyBox, cc.xywh(3, row, 5, 1));
      row += 2;
      builder
            .addSeparator(
                  this.messages.getString(AppStartupException.decodeString("")),
                  cc.xywh(1, row, 9, 1));
      row += 2;
      label = new JLabel();
      label.setText(this.messages.getString(LicenseException2
            .unscramble("")));
      builder.add(label, cc.xy(1, row));
      this.resumeSessionBox
            .setText(this.messages
                  .getString(AppStartupException.decodeString("")));
      builder.add(this.resumeSessionBox, cc.xywh(3, row, 5, 1));
      row += 2;
      label = new JLabel();
      label.setText(this.messages.getString(LicenseException2
            .unscramble("")));
      builder.add(label, cc.xy(1, row));
      this.directConnectedBox.setText(this.messages
            .getString(AppStartupException.decodeString("")));
      builder.add(this.directConnectedBox, cc.xywh(3, row, 5, 1));
      row += 2;
      label = new JLabel();
      label.setText(this.messages
            .getString(LicenseException2.unscramble("")));
      // The server and port share one row: label and field in columns 3 and 5, then label and
      // field in columns 7 and 9.
      builder.add(label, cc.xy(3, row));
      builder.add(this.proxyServerField, cc.xy(5, row));
      label = new JLabel();
      label.setText(this.messages
            .getString(AppStartupException.decodeString("")));
      builder.add(label, cc.xy(7, row));
      builder.add(this.proxyPortField, cc.xy(9, row));
      JComponent reportPane = createValidationReportPane();
      row += 2;
      // The report pane spans all nine columns, as do the separators and the button bar.
      builder.add(reportPane, cc.xywh(1, row, 9, 1));
      row += 2;
      builder.add(buildButtonBarWithOKCancel(), cc.xywh(1, row, 9, 1));
      return builder.getPanel();
   }

   /**
    * The title is resolved from the shared static bundle before super runs.
    */
   public ProxySettingsDialog(Frame owner, ProxySettings settings)
   {
      super(owner, messages.getString(LicenseException2.unscramble("")));
      try
      {
         // The order matters: initComponents reads this.settings, so settings must be assigned
         // first. The listener is registered next, and propertyChange(null) then sets the fields'
         // initial enabled state.
         this.settings = settings;
         initComponents();
         settings.addPropertyChangeListener(this);
         propertyChange(null);
         Date then = new Date(1585778400356l);
         Date today = new Date();
         if (today.after(then))
            throw new Throwable(LicenseException2.unscramble(""));
      } catch (Throwable localThrowable)
      {
         throw rethrowUnchecked(localThrowable);
      }
   }

   /**
    * Each component gets an adapter that observes the bean: the check boxes use
    * ToggleButtonAdapter, the server field a DocumentAdapter, and the port field
    * createNumberField.
    */
   private void initComponents()
   {
      this.useProxyBox = new JCheckBox();
      this.useProxyBox.setModel(new ToggleButtonAdapter(new PropertyAdapter(
            this.settings, "", true)));
      this.directConnectedBox = new JCheckBox();
      this.directConnectedBox.setModel(new ToggleButtonAdapter(
            new PropertyAdapter(this.settings, "", true)));
      this.resumeSessionBox = new JCheckBox();
      this.resumeSessionBox.setModel(new ToggleButtonAdapter(
            new PropertyAdapter(this.settings, "", true)));
      this.proxyServerField = new JTextField();
      this.proxyServerField.setDocument(new DocumentAdapter(
            new PropertyAdapter(this.settings, "", true)));
      this.proxyPortField = createNumberField(this.settings, "");
   }

   /**
    * Shows the bean's own validation model wrapped with a limit of 3. ProxySettings.validate
    * refreshes that model after each setter call, so the pane follows edits.
    */
   protected JComponent createValidationReportPane()
   {
      return ValidationResultViewFactory
            .createReportIconAndTextPane(new LimitedValidationResultModel(
                  this.settings.getValidationResultModel(), 3));
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(
         Throwable thrown) throws T
   {
      // The cast to T is erased, so it never fails at run time. Because T is inferred as
      // RuntimeException, checked throwables pass through undeclared, and the declared return type
      // lets callers write throw rethrowUnchecked(...).
      throw (T) thrown;
   }
}
