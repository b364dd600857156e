/*
 * Edits the name and file-name template of a ReportFormat in a modal dialog, binding both text
 * fields straight to the bean's properties. The constructor registers a listener on the
 * ReportFormat, and dispose removes it. Each property change from the bean re-runs its validation,
 * and the OK button is enabled only while validation reports no errors. The panel also shows the
 * bean's validation messages. showDialog opens the dialog and turns the outcome into JOptionPane's
 * OK or CANCEL constant.
 */
package org.bradetia.appfw.objgui.tables;

import com.jgoodies.binding.adapter.DocumentAdapter;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.swing.AbstractDialog;
import com.jgoodies.validation.extras.LimitedValidationResultModel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

import org.apache.log4j.Logger;
import org.bradetia.gui.component.HeaderPanel;

public class ReportFormatDialog extends AbstractDialog {
	
	private final static Logger log = Logger.getLogger(ReportFormatDialog.class);
    /**
     * Prints up to ten fraction digits and drops trailing zeros, so 2.5 shows as "2.5" and 3.0 as
     * "3".
     */
    private final static NumberFormat decform = new DecimalFormat("0.##########");
    private final static NumberFormat intform = new DecimalFormat("###");

    private HeaderPanel hp;
    
	private ReportFormat reportFormat;

	private PropertyChangeListener changeListener;
	
    protected static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");

	
	/**
	 * The listener must stay registered for the dialog's whole life, because it is the only path
	 * that enables OK; dispose undoes this registration.
	 */
	public ReportFormatDialog(java.awt.Frame owner, ReportFormat reportFormat) {
		super(owner, i18n.getString("Create_Report_Format"));		
		this.reportFormat = reportFormat;
		changeListener = new RFDChangeListener();
		reportFormat.addPropertyChangeListener(changeListener);
			
		setResizable(true);
	}
	
	/**
	 * open() blocks until the dialog closes, so the cancel check reads the final outcome.
	 */
	public int showDialog() {
		open();
		if (hasBeenCanceled())
			return JOptionPane.CANCEL_OPTION;
		else
			return JOptionPane.OK_OPTION;
	}

	
    protected void setResizable() {
        setResizable(true);
    }

	/**
	 * Unhooks the listener before disposing so the ReportFormat keeps no reference to a closed
	 * dialog.
	 */
	public void dispose() {
		reportFormat.removePropertyChangeListener(changeListener);
		super.dispose();
	}

	protected JComponent buildContent() {
		JPanel content = new JPanel(new BorderLayout());
		content.add(buildCreateFormatPanel(), BorderLayout.NORTH);
		content.add(buildButtonBarWithOKCancel(), BorderLayout.SOUTH); 		
		// OK starts disabled and is enabled only by the change listener, after an edit that passes
		// validation.
		okButton.setEnabled(false);		
		return content;	
	}
	
	
	protected JComponent buildHeader() {
		// report.png is loaded from the same package as this class, and the four message strings
		// are joined by newlines into the header text.
		ImageIcon icon = new ImageIcon(ReportFormatDialog.class.getResource("report.png"));
		hp = new HeaderPanel(i18n.getString("Report_Format"), i18n.getString("Report_Format_stores_the_current_view") + "\n" + i18n.getString("like_visible_columns_,_sort_direction") + "\n" + i18n.getString("and_filter._It_can_be_resused_later_on") + "\n" + i18n.getString("even_if_you_changed_the_display."), icon, 95);
		log.debug("buildHeader done");
		return hp;	
	}


    /**
     * Both arguments must be non-null or an IllegalArgumentException is thrown; the returned field
     * parses and formats Double values through decform.
     */
    private JFormattedTextField getDoubleField(final Object model, final String propName) {
        if (model == null) {
            throw new IllegalArgumentException("The value model must not be null.");
        }

        if (propName == null) {
            throw new IllegalArgumentException("The property name must be non null");
        }

        NumberFormatter formatter = new NumberFormatter(decform);
        formatter.setValueClass(Double.class);
        JFormattedTextField retval = new JFormattedTextField(formatter);
        return retval;
      }
	
	
	protected JComponent buildReportAreaPane() {
		
		// Wraps the bean's validation results so that at most three messages are shown.
		return  ValidationResultViewFactory.createReportIconAndTextPane(
		new LimitedValidationResultModel( 
			reportFormat.getValidationResultModel(), 
			3));
				
	}
	
	private JPanel buildCreateFormatPanel() {
		
		// Column 1 holds right-aligned labels at least 50dlu wide and column 3 holds 125dlu
		// fields. Rows 1, 3 and 5 hold name, template and status, and rows 2 and 4 are gaps.
		FormLayout layout =
		        new FormLayout(
		        		"right:max(50dlu;pref), 3dlu, 125dlu",
		              "p,  3dlu, p, 5dlu, min(40dlu;p)"
		          );

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
	
		JTextField nameField = new JTextField();		
		// Each edit is written to the bean's reportName property; the true flag makes the adapter
		// also follow changes made on the bean itself.
		nameField.setDocument(new DocumentAdapter(new PropertyAdapter(reportFormat, "reportName", true)));
		// The name can only be typed when the ReportFormat is being created.
		nameField.setEditable(reportFormat.isCreate());
		nameField.setToolTipText(i18n.getString("The_name_of_the_report."));
		nameField.setBackground(Color.WHITE);	
		
		JTextField fileNameTamplateField = new JTextField();
		
		fileNameTamplateField.setDocument(new DocumentAdapter(new PropertyAdapter(reportFormat, "fileNameTemplate", true)));
		fileNameTamplateField.setEditable(true);		
		fileNameTamplateField.setBackground(Color.WHITE);	

		//name
		int row = 1;
		JLabel label = builder.addLabel(i18n.getString("Name"), cc.xy(1, row));
		label.setToolTipText(i18n.getString("The_name_of_the_report."));

		builder.add(nameField,
				cc.xy(3, row));
		
		// Steps over the gap row, from row 1 to row 3 and then to row 5.
		row += 2;
		builder.addLabel(i18n.getString("File_Name_Template"), cc.xy(1, row));
		builder.add(fileNameTamplateField,
				cc.xy(3, row));		

		//status
		row += 2;
		// The status pane spans all three columns of the last row.
		builder.add(buildReportAreaPane(), cc.xywh(1,row, 3, 1));
		
				
		return builder.getPanel();
	}
	
	private class RFDChangeListener implements PropertyChangeListener {

		/**
		 * Runs for every property change the ReportFormat fires, not only for name changes.
		 */
		public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
			
			log.debug("propertyChangeEvent" + propertyChangeEvent);
			if  ( propertyChangeEvent.getPropertyName() != null && 
			      propertyChangeEvent.getPropertyName().equals("reportName") ) {
			    // Replaces the constructor's "create" title once the name changes.
			    setTitle(i18n.getString("Report_Format"));
			}		        	    	
			        
			// Validation runs on each event, so OK follows the current state of both fields.
			if (reportFormat.validate().hasErrors())
				okButton.setEnabled(false);				
			else 
				okButton.setEnabled(true);				
			
		}
	}
}
