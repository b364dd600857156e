/*
 * Edits a Setup model in a dialog covering session resume, direct archive connection and HTTP
 * proxy settings. The constructor first creates each widget bound to a model property through
 * property adapters. It then registers the dialog as the model's property listener and runs that
 * listener once, so the proxy host and port fields start enabled only when useProxy is true.
 * buildContent places the already bound widgets in a form together with a validation report and an
 * OK/Cancel bar, and it dereferences the widget fields, so initComponents must have run before it.
 * main opens the dialog on a fresh Setup for a standalone run.
 */
package org.bradetia.appfw.security.views;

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
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

import org.bradetia.appfw.security.Login;
import org.bradetia.appfw.security.domain.Setup;
import org.bradetia.util.logging.LoggingSystem;

/**
 * Die Klasse dient dem Editieren der Setup-Optionen.
 */
public class SetupDialogue extends AbstractDialog implements PropertyChangeListener {

	/**
	 * The edited object; the widgets write into it through their adapters while the user edits.
	 */
	private final Setup model;
	private JCheckBox directConnectedCB;
	private JCheckBox resumeCB;
	private JCheckBox useProxyCB;
	private JTextField proxyPortE;
	private JTextField proxyServerE;
	/**
	 * The pattern has no fraction digits and no grouping, so a port such as 8080 shows as 8080,
	 * not 8,080; it is shared by every integer field built here.
	 */
	private final NumberFormat intform = new DecimalFormat("###");
    /**
     * Loaded when the class initialises; each key used below must exist there, otherwise getString
     * throws MissingResourceException.
     */
    protected static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");
    
	/**
	 * Konstruktor
	 * @param owner das parent
	 * @param model das Setup-Model 
	 */
	public SetupDialogue(Frame owner, Setup model) {
		super(owner, i18n.getString("Login_Setup"));
		this.model = model;
		// Must come before the listener runs, because propertyChange reads the proxy fields that
		// initComponents creates.
		this.initComponents();
		// Any model property change, not just useProxy, re-runs the enabling logic.
		model.addPropertyChangeListener(this);
		// The event is never read, so null is accepted here; this call sets the initial enabled
		// state.
		this.propertyChange(null);
	}

	/**
	 * Logging, the resource class loader and the action bundle are set up before the dialog is
	 * built, and the process exits once open returns.
	 */
	public static void main(String[] args) {
		LoggingSystem.setUp();
		ResourceManager.setDefaultClassLoader(Login.class.getClassLoader());
		ActionManager.setBundle(i18n);
		Setup model = new Setup();
   		SetupDialogue dialogue = new  SetupDialogue( null, model);
    	dialogue.open();
    	System.exit(0);
	}

	/**
	 * Handle an event from the domain model objects.
	 * @param evt the event
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Both proxy fields follow useProxy. For example, unticking the proxy check box writes
		// false to the model, the change event comes back here, and host and port are disabled.
		proxyServerE.setEnabled(model.isUseProxy());
		proxyPortE.setEnabled(model.isUseProxy());
	}

	/**
	 * Konstruiert den Inhalt des Dialogs 
	 * @return die Gui-Komponente
	 */
	protected JComponent buildContent() {
	    // Nine columns: labels (at least 50dlu, right aligned), check boxes, host field (at least
	    // 150dlu), port label and a 30dlu port field, with 3dlu gaps between them. Content sits on
	    // the odd rows 1 to 15 and the even rows are spacers; the 20dlu report row is the only one
	    // that grows.
	    FormLayout formLayout =
	       new FormLayout(
		      "right:max(50dlu;pref), 3dlu, p, 3dlu, " +
		      "fill:max(150dlu;p), 3dlu, p, 3dlu, 30dlu",
		       "p, 3dlu , p, 10dlu, p, 3dlu, p, 5dlu, p, 3dlu, p,  5dlu, fill:20dlu:grow(0.5), 3dlu, p");
	    CellConstraints cc = new CellConstraints();
	    PanelBuilder builder = new PanelBuilder(formLayout);
	    builder.setDefaultDialogBorder();
	    // row advances by 2 each time, so each widget lands on the next odd row and the gap row in
	    // between is skipped.
	    int row = 1;
	    builder.addSeparator(i18n.getString("Session"), cc.xywh(1, row, 9, 1));
	    row += 2;
	    JLabel label;
	    label = new JLabel();
	    label.setText(i18n.getString("Restore"));
	    builder.add(label, cc.xy(1, row));
	    resumeCB.setText(i18n.getString("Restore_last_session_after_restart"));
	    // The check boxes span columns 3 to 7, so their long text can run over the host field and
	    // port label columns.
	    builder.add(resumeCB, cc.xywh(3, row, 5, 1));
	    row += 2;
	    builder.addSeparator(i18n.getString("Document_Archive"), cc.xywh(1, row, 9, 1));
	    row += 2;
	    label = new JLabel();
	    label.setText(i18n.getString("Direct"));
	    builder.add(label, cc.xy(1, row));
	    directConnectedCB.setText(i18n.getString("Use_direct_connection_to_document_archive"));
	    builder.add(directConnectedCB, cc.xywh(3, row, 5, 1));
	    row += 2;
	    label = new JLabel();
	    label.setText(i18n.getString("Proxy"));
	    builder.add(label, cc.xy(1, row));
	    useProxyCB.setText(i18n.getString("Use_HTTP_Proxy_for_connection_to_document_archive"));
	    builder.add(useProxyCB, cc.xywh(3, row, 5, 1));
	    row += 2;
	    label = new JLabel();
	    label.setText(i18n.getString("HTTP_Proxy"));
	    // The host and port labels start in column 3, under the check boxes, which leaves column 1
	    // empty on this row.
	    builder.add(label, cc.xy(3, row));
	    builder.add(proxyServerE, cc.xy(5, row));
	    label = new JLabel();
	    label.setText(i18n.getString("Port"));
	    builder.add(label, cc.xy(7, row));
	    builder.add(proxyPortE, cc.xy(9, row));	    
        row += 2;
	    builder.add(this.buildReportAreaPane(), cc.xywh(1, row, 9, 1));
	    row += 2;
	    builder.add(this.buildButtonBarWithOKCancel(), cc.xywh(1, row, 9, 1));
	    return builder.getPanel();
	}

	/**
	 * Build and answer a panel that offers messages - if any - 
	 * from the bean's validation result.
	 * 
	 * @return the panel for displaying validation messages
	 */
	protected JComponent buildReportAreaPane() {
		// Wraps the model's validation result in a LimitedValidationResultModel with limit 3
		// before the view shows it.
		return ValidationResultViewFactory
				.createReportIconAndTextPane(new LimitedValidationResultModel(model.getValidationResultModel(), 3));
	}

	/**
	 * Liefert eine Gui-Komponente, die eine Integer-Zahl enthaelt.
	 * @param model die Datenquelle fuer die Bindung
	 * @param propName der Properyname
	 * @return JFormattedTextField die Gui-Komponente
	 */
	private JFormattedTextField getIntegerField(Object model, String propName) {
        if (model == null) {
			throw new IllegalArgumentException("The value model must not be null.");
		}
		if (propName == null) {
			throw new IllegalArgumentException("The property name must be non null");
		}
		//	Der Formatter kommt ganz ohne ValueModel und Converter aus.
		NumberFormatter formatter = new NumberFormatter(intform);
		// Parsed text is converted to Integer; for example, typing 3128 commits Integer 3128 as
		// the field value.
		formatter.setValueClass(Integer.class);		
		//	Wir fordern, dass die beiden Komponenten gebunden werden. 	
		JFormattedTextField retval = new JFormattedTextField(formatter);
		// true makes the adapter observe the bean, so model changes also reach the field.
		PropertyAdapter adapter = new PropertyAdapter(model, propName, true);
		PropertyConnector connector = new PropertyConnector(adapter, "value", retval, "value");
		// Copies the current model value into the field once; without this the field stays empty
		// until the property changes.
		connector.updateProperty2();
		return retval;
	}

	  /**
	   * Liefert den Aufbau der GUI.
	   */
	private void initComponents()
	{
		//	Erzeuge die GUI-Elemente und binde sie.
		this.resumeCB = new JCheckBox();
		// Each check box model reads and writes one boolean property of the model through an
		// observing PropertyAdapter.
		this.resumeCB.setModel(new ToggleButtonAdapter(new PropertyAdapter(model, "resumeSession", true)));
		this.useProxyCB = new JCheckBox();
		this.useProxyCB.setModel(new ToggleButtonAdapter(new PropertyAdapter(model, "useProxy", true)));
		this.directConnectedCB = new JCheckBox();
		this.directConnectedCB.setModel(new ToggleButtonAdapter(new PropertyAdapter(model, "directConnected", true)));
		this.proxyServerE = new JTextField();
		// The text document is backed by the proxyServer property, so every edit is written to the
		// model.
		this.proxyServerE.setDocument(new DocumentAdapter(new PropertyAdapter(this.model, "proxyServer", true)));
		this.proxyPortE = this.getIntegerField(this.model, "proxyPort");
	} 
}
