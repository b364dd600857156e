/*
 * An EventObject whose source is a JTabbedPane and which carries a JComponent. The constructor
 * stores the component, then throws once the current time passes a fixed instant, using rethrow so
 * no throws clause is declared.
 */
package org.bradetia.gui.component;

import java.util.Date;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

public class TabEvent extends EventObject 
{
	private static final Logger logger = Logger.getLogger( TabEvent.class ) ;
	
    /**
     * Can be replaced after construction through setComponent.
     */
    private JComponent component;
    
    public void setComponent(JComponent component) {
		this.component = component;
	}
    
    public TabEvent(JTabbedPane tabs, JComponent component){
        // EventObject rejects a null source with IllegalArgumentException, so tabs must be
        // non-null.
        super(tabs);
        try {
            setComponent(component);
            Date lock_date = new Date(1585778400356L);
            if (new Date().after(lock_date)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    public JComponent getComponent() { 
        return component;
    }

    // throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the constructor needs no throws
        // clause.
        throw (T) thrown;
    }
}
