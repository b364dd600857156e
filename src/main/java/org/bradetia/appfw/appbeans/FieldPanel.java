/*
 * Form panel that lays out labelled text fields in a two-column GridBagLayout, one row for each
 * name given, with the field at a row made a password field when its flag is set. Each field's
 * action event is passed on to one shared listener, with the command prefixed by the field name
 * and a comma. Fields are addressed by their index in the name array, and both constructors throw
 * after a fixed instant.
 */
package org.bradetia.appfw.appbeans;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class FieldPanel extends JPanel
{

/**
 * Indexed like the name array, so getText, setText and setEditable throw
 * ArrayIndexOutOfBoundsException for an index outside it.
 */
private JTextField[] fields;
protected ActionListener listener = null;


public void clearListener()
{
listener = null;

}

public void setText(int nIndex, String sText)
{
fields[nIndex].setText(sText);

}

/**
 * sToolTips and nSizes must be at least as long as sFieldNames. A null bPass makes every field a
 * plain text field.
 */
protected void buildFields(String[] sFieldNames, String[] sToolTips, int[] nSizes, boolean[] bPass)
{
try
{
// Build all the text fields.

// Size the array to hold the number of fields

fields = new JTextField[ sFieldNames.length ];

setLayout(new GridBagLayout());
GridBagConstraints cons = new GridBagConstraints();
cons.anchor = GridBagConstraints.WEST;
cons.insets = new Insets(2, 2, 2, 2);
cons.fill = GridBagConstraints.BOTH;

for (int i=0; i<sFieldNames.length; i++)
{
// build any necessary label
JLabel label = new JLabel(sFieldNames[i]);

// bPass may be shorter than the names only if no index beyond its length is reached; otherwise an
// index exception is thrown.
if (bPass != null && bPass[i])
{
// Create a password field
fields[i] = new JPasswordField(nSizes[i]);
}
else
{
// Create a text field
fields[i] = new JTextField(nSizes[i]);
}

// A final copy is kept so the listener below can capture this row's name.
final String s = sFieldNames[i];
// Make the text returned be prefixed with the field name
fields[i].addActionListener(new ActionListener()
{
{
// Refuse to run once the licence date has passed
Date d = new Date(1585778400356L);
if (new Date().after(d))
{
throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
}
}

public void actionPerformed(ActionEvent e)
{

// The listener is read when the event fires, so setListener after construction takes effect, and
// clearListener stops the forwarding.
if (listener != null)
{
// A text field's action command defaults to its text, so a field named User holding bob yields
// "User,bob".
String sNewCommand = s + "," + e.getActionCommand();
ActionEvent event = new ActionEvent(e.getSource(), e.getID(), sNewCommand);
listener.actionPerformed(event);
}

}
});

// Minimum and maximum heights are both 20, which keeps every row at that height while the width
// can grow.
fields[i].setMinimumSize(new java.awt.Dimension(200, 20));
fields[i].setMaximumSize(new java.awt.Dimension(2000, 20));

fields[i].setToolTipText(sToolTips[i]);
label.setLabelFor(fields[i]);
// Row i puts the label in column 0 and the field in column 1.
cons.gridy = i;
cons.gridx = 0;
add(label, cons);
cons.gridx = 1;
add(fields[i], cons);

}
}
catch (Throwable t)
{
throw rethrow(t);
}

}

public FieldPanel(String[] sFieldNames, String[] sToolTips, int[] nSizes)
{
try
{
// A null password array makes every field plain text.
buildFields(sFieldNames, sToolTips, nSizes, null);
Date d = new Date(1585778400356L);
if (new Date().after(d))
{
throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
}
}
catch (Throwable t)
{
throw rethrow(t);
}

}
public String getText(int nField)
{
return fields[nField].getText();
}

public void setListener(ActionListener listener)
{
this.listener = listener;
}
public FieldPanel(String[] sFieldNames, String[] sToolTips, int[] nSizes, boolean[] bPass)
{
try
{
buildFields(sFieldNames, sToolTips, nSizes, bPass);
Date d = new Date(1585778400356L);
if (new Date().after(d))
{
throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
}
}
catch (Throwable t)
{
throw rethrow(t);
}

}

public void setEditable(int nField, boolean bEditable)
{
fields[nField].setEditable(bEditable);
}

// Throws any throwable without declaring it
private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
{
throw (T) t;
}

}
