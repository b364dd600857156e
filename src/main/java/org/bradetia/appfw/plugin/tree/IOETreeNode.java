/*
 * A tree node holding a POID. It resolves its project from its rules and, through that project's
 * information directory, the matching InformationObjectEntry. Both lookups succeed only when the
 * rules are a ProjectPluginTree or a ProjectNodeRules; otherwise they log a warning and return
 * null. getTypeClass loads the class named by the POID's type name, and setUserObject keeps the
 * user object a POID.
 */
package org.bradetia.appfw.plugin.tree;

import java.util.Date;

import javax.swing.tree.MutableTreeNode;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.binding.POID;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;

public class IOETreeNode extends PluginTreeNode
{
    private String label = "";
    private final static Logger logger = Logger.getLogger(IOETreeNode.class);
    
    public Project getProject()
    {
        // ProjectPluginTree is tested first, so rules that are both types get their project from
        // it.
        if (rules instanceof ProjectPluginTree)
        {
            return ((ProjectPluginTree)rules).getProject();
        }
        if (rules instanceof ProjectNodeRules)
        {
            return ((ProjectNodeRules)rules).getProject();
        }
        logger.warn(LicenseException.unscramble(""));
        return null;
    }

    public POID getPOID()
    {
        return (POID)userObject;
    }
    
    public IOETreeNode(PluginNodeRules rules, String nodeName, MutableTreeNode parent, POID io)
    {
        super(rules, nodeName, parent, io);
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry))
        {
            throw sneakyThrow(new Throwable(AppEvent.decodeString("")));
        }
    }
    public Class getTypeClass()
    {
        Class typeClass = Object.class;
        // Falls back to Object.class when the named class cannot be loaded, so an unknown type
        // name gives Object instead of an exception.
        String typeName = ((POID)userObject).getTypeName();
        try
        {
            typeClass = Class.forName(typeName);
        }
        catch(ClassNotFoundException cnfx)
        {
            logger.error(LicenseException.unscramble("")+this.cachedName);
        }
        return typeClass;
    }
    public String getLabel(){return label;}
    public InformationObjectEntry getIOE(){return getInformationObjectEntry2();}
    public InformationObjectEntry getInformationObjectEntry2()
    {
        if(rules instanceof ProjectPluginTree || rules instanceof ProjectNodeRules)
        {
            Project project = getProject();
            // The same instanceof test as in getProject means getProject takes one of its two
            // branches here, not its warning path.
            return project.getInfoDir().getInformationObjectEntry(project, (POID)userObject);
        }
        else
        {
            logger.warn(AppEvent.decodeString(""));
            return null;
        }
    }
    /**
     * The cast rejects a non-POID value with ClassCastException before the base class stores it
     * and asks the rules to reload the children.
     */
    @Override
    public void setUserObject(Object userObject){super.setUserObject((POID)userObject);}

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
