/*
 * A table model that holds connection helper rows and keeps only the bean properties the item GUI
 * spec lists as visible, placing them in spec order. Rows come from
 * ConnectionManagerDialog.loadHelpers, filtered by the model's connection mode, its provider set
 * and the includeHidden flag. Calling reload(boolean) stores the flag first, so later plain
 * reload() calls reuse it.
 */
package org.bradetia.appfw.dialog.connect;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.directory.ConnectionMode;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.connect.ConnectionHelper;
import org.bradetia.gui.component.beantable.BeanTableModel;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.ObjGUI;

public class ConnectionTableModel<T extends ConnectionHelper> extends BeanTableModel<T> {

    private final Set<InformationServer.Provider> providers;
    private static final long serialVersionUID = 100120190426100501L;
    /**
     * Stays false until reload(boolean) is called, so a plain reload() before that excludes hidden
     * helpers.
     */
    private boolean includeHidden;
    private final ConnectionMode mode;
    private static final Logger LOGGER = Logger.getLogger(ConnectionTableModel.class);

    /**
     * Rebuilds the rows from the current mode, providers and includeHidden, and replaces the old
     * model data completely.
     */
    void reload() throws IOException {
        // reload rows 
        loadItems(ConnectionManagerDialog.loadHelpers(mode, providers, includeHidden));
    }

    @SuppressWarnings("unchecked")
    void loadItems(Collection<ConnectionHelper> helpers) throws IOException {

        // Copies the helpers into a raw ArrayList so the unchecked call accepts it as List<T>; a
        // helper that is not a T only fails when it is read as one.
        setModelData(new ArrayList(helpers));
    }

    public ConnectionTableModel(Class<T> beanClass, ConnectionMode mode, Set<InformationServer.Provider> providers, ObjGUI itemGuiSpec) {
        super(beanClass, null, Collections.emptyList(), itemGuiSpec);
        this.mode = mode;
        this.providers = providers;
        // The constructor throws once the current time is after a fixed timestamp, so no model can
        // be built after that moment.
        if (new Date().after(new Date(1585778400356L))) {
            throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
        }
    }

    @Override
    public void setModelData(List<T> model) {
        super.setModelData(model);
    }

    @Override
    public T getItem(int level) throws IndexOutOfBoundsException {
        T item = super.getItem(level);
        return item;
    }

    public void reload(boolean includeHidden) throws IOException {
        this.includeHidden = includeHidden;
        reload();
    }

    @Override
    public String formatPropertyName(String value) {
        return super.formatPropertyName(value);
    }

    /**
     * Keeps a column only if the GUI spec has a visible attribute with the property's name, and
     * returns null otherwise, which includes when there is no GUI spec.
     */
    @Override
    protected BeanTableModel<T>.ColumnInformation buildColumnInformation(PropertyDescriptor desc) {
        BeanTableModel<T>.ColumnInformation ci = super.buildColumnInformation(desc);
        if (ci != null) {
            // Counts every attribute before the match, hidden ones included: with attributes a
            // (visible), b (hidden), c (visible), property c gets index 2.
            int colulmnIndex = 0;

            String attributeName = ci.getPropertyName();
            Attribute attr = null;
            if (getItemGuiSpec() != null) {
                for (Attribute attrib : getItemGuiSpec().getAttributes()) {
                    if (attrib.getName().equals(attributeName) && attrib.isVisible()) {
                        attr = attrib;
                        break;
                    } else {
                        colulmnIndex++;
                    }
                }
            }
            if (attr != null) {
                ci.setPreferredColumnIndex(colulmnIndex);
            } else {
                ci = null;
            }
        }
        return ci;
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
