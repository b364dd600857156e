package org.bradetia.appfw.connection;

import java.awt.event.ActionListener;
import java.util.List;

/**
 * A choice dialog whose chosen items are reported to a registered action listener.
 */
public interface ChoiceHost
{
    public final static int MODE_REMOVE = 0;

    public final static int MODE_EDIT = 1;

    public final static int MODE_VIEW = 2;

    public final static int MODE_ADD = 3;

    public void setListener(ActionListener listener);


    public void removeListener(ActionListener listener);


    public List getResultList();


    public int getMode();

}
