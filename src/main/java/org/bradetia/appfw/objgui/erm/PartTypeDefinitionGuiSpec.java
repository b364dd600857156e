/*
 * Builds the GUI specification for a part type definition on top of the production type definition
 * spec, adding only a button group after the inherited attributes. Both constructors let the
 * superclass finish first and then throw a Throwable if the current time is past a fixed
 * millisecond timestamp.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.wrapper.guispec.Group;

public class PartTypeDefinitionGuiSpec extends
        ProductionTypeDefinitionGuiSpec {

    private final static Logger logger = Logger
            .getLogger(PartTypeDefinitionGuiSpec.class);

    public PartTypeDefinitionGuiSpec(boolean editable) throws Throwable
    {
        super(editable);
        
        // refuse to work after the expiry date
        Date doomsday = new Date(1585778400356L);
        // Date.after is strict, so at exactly the stored millisecond construction still succeeds;
        // only later times throw.
        if (new Date().after(doomsday)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"); //$NON-NLS-1$
        }
    }
    

    public PartTypeDefinitionGuiSpec() throws Throwable {
        super();
		Date doomsday = new Date(1585778400356L);
        if (new Date().after(doomsday)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"); //$NON-NLS-1$
        }
    }

    /**
     * adds the button group after the inherited attributes
     */
    @Override
    protected Group initAttributes() {
        Group mainGroup = super.initAttributes();
        addButtonGroup();
        return mainGroup;
    }
}
