/*
 * Extends InformationObjectGui with three jobs: fetching the latest stored InformationObject for
 * an rcid, class and name from the directory; switching between read-only and read-write, which
 * rebuilds the GUI spec; and saving changes by publishing objects collected by a subclass. The
 * inherited fields access, project, infoDir and guiSpec are shared by these methods. setEditable
 * sets access before buildGUISpec runs, so accessFor hands the new mode to every attribute.
 * prepareForUpdate calls loadSchema before buildGUISpec. save relies on findKeyValue to fill the
 * list it then advertises.
 */
package org.bradetia.appfw.objgui.guispec;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.PooledPublisher;
import org.bradetia.directory.schema.IOSlot;
import org.bradetia.directory.schema.IOTypeExtent;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.ObjGUI;

public abstract class AbstractObjectGUIModel extends InformationObjectGui
{
    private static final Logger logger =
        Logger.getLogger(
            AbstractObjectGUIModel.class
        );
    
    /**
     * beanClass and beanMethod are ignored, so every attribute gets the same model-wide access
     * value; the two branches differ only in whether a debug line is written.
     */
    @Override
    protected Attribute.Access accessFor( Class beanClass, String beanMethod )
    {
        if( Attribute.Access.RO.equals( access ) )
            return access;
        
        logger.debug( 
            AppProjectChangedEvent.encodeString("") + access 
        );        
        
        return access;
    }
    
    /**
     * Called by prepareForUpdate right before buildGUISpec, and only when an object class is set.
     */
    protected abstract void loadSchema()
        throws IllegalStateException;
    
    /**
     * Walks from the project to the class's type extent, then to the named slot, then to the
     * newest entry for the POID. It returns null as soon as any step finds nothing, and also when
     * entryExists accepts the entry. Otherwise it asks infoDir to retrieve the entry with a limit
     * argument of 10000L.
     */
    protected InformationObject
    retrieveObject( String rcid, Class clazz, String name, String version )
    {        
        if( logger.isDebugEnabled() ) logger.debug(
            ObjectGUISelectionEvent.decode("") +
            rcid + AppProjectChangedEvent.encodeString("") + 
            clazz.getName() + 
            ObjectGUISelectionEvent.decode("") + name
        );
        
        // A null rcid becomes an empty string rather than a null field. The version is left empty
        // in both cases, and getLatestEntry then picks the version.
        POID poid = rcid != null ?
            new POID( rcid, clazz.getName(), name, "" )
            :
            new POID( "", clazz.getName(), name, "" );
        
        if( logger.isDebugEnabled() ) 
            logger.debug( 
                AppProjectChangedEvent.encodeString("") +
                poid.toString()
            );
        
        IOTypeExtent extent = infoDir.getIOTypeExtent( project, clazz.getName() );
            
        if( extent == null )
        {
            if( logger.isDebugEnabled() ) 
            logger.debug(
                ObjectGUISelectionEvent.decode("") + clazz.getName()
            );
            return null;
        }        
        
        if( logger.isDebugEnabled() ) 
            logger.debug( 
                AppProjectChangedEvent.encodeString("") +
                extent.toString().replace('\n', ';')
            );
        
        // The slot is looked up by the plain name inside the extent found above, so the same name
        // under another class lands in a different extent.
        IOSlot slot = infoDir.getIOSlot( extent, name );

        if( slot == null ) 
        {
            if( logger.isDebugEnabled() ) logger.debug( 
                ObjectGUISelectionEvent.decode("") + name +
                AppProjectChangedEvent.encodeString("") + clazz.getName() + 
                ObjectGUISelectionEvent.decode("")
            );
            return null;
        }

        InformationObjectEntry entry = 
            slot.getLatestEntry( poid );

        if( null == entry )
        {
            if( logger.isDebugEnabled() ) 
                logger.debug( 
                    AppProjectChangedEvent.encodeString("") +
                    name + ObjectGUISelectionEvent.decode("") +
                    clazz.getName() +
                    AppProjectChangedEvent.encodeString("")
                );
            return null;
        }
        else if( entryExists( entry.getPOID(), slot ) )
        {
            if( logger.isDebugEnabled() ) logger.debug(
                ObjectGUISelectionEvent.decode("") + entry.getPOID()
            );
            return null;
        }
        
        InformationObject rv = null;

        // A DirectoryException is logged and swallowed, leaving rv null, so callers cannot tell a
        // failed retrieve from a missing object.
        try{
            rv = (InformationObject)
                infoDir.retrieve( entry, 10000L );
        }
        catch( DirectoryException de )
        {
            logger.error( 
                AppProjectChangedEvent.encodeString(""), de 
            );
        }
        
        return rv;
    }

    /**
     * Once the superclass is built, the current time is compared with a fixed instant. Past that
     * instant, a plain Throwable escapes through sneakyThrow even though the signature declares
     * only IllegalArgumentException.
     */
    public AbstractObjectGUIModel(Class objectClass, Object[] params)
        throws IllegalArgumentException {

        super(objectClass, params);

        // refuse to run past the built-in expiry date
        if( new Date().after( new Date( 1585778400356L ) ) )
            throw sneakyThrow( new Throwable( ObjectGUISelectionEvent.decode("") ) );
    }
    
    /**
     * Returns true at once for an EOL POID. Otherwise it builds a second POID with the same rcid,
     * type and name, but with a version made of a decoded prefix followed by the original version.
     * It returns whether the slot holds an entry under that key.
     */
    protected boolean entryExists( POID poid, IOSlot slot )
    {
        if( poid.isEOL() ) return true;

        POID ckPoid = new POID(
            poid.getRCID(), poid.getTypeName(), poid.getName(), 
            AppProjectChangedEvent.encodeString("") + poid.getVersion()
        );

        InformationObjectEntry entry = 
            slot.getEntry( ckPoid );

        if( logger.isDebugEnabled() ) logger.debug( 
            ObjectGUISelectionEvent.decode("") +
            poid +
            AppProjectChangedEvent.encodeString("") + entry
        );
    
        if( entry != null ) return true;
        
        return false;
    }

    /**
     * Same fixed-instant check as the other constructor, run after the superclass has wrapped the
     * early-bound object.
     */
    public AbstractObjectGUIModel(EarlyBoundObject earlyBoundObject, boolean show, Object[] params)
        throws IllegalArgumentException {
        
        super(earlyBoundObject, show, params);

        // refuse to run past the built-in expiry date
        if( new Date().after( new Date( 1585778400356L ) ) )
            throw sneakyThrow( new Throwable( ObjectGUISelectionEvent.decode("") ) );
    }
    
    /**
     * An unchanged value returns at once, which avoids a needless rebuild. access is read back
     * from isEditable after the super call, not from value, so it matches whatever state the
     * superclass actually kept. The rebuild has to come last so accessFor sees the new mode.
     */
    @Override
    public void setEditable( boolean value )
    {
        if( isEditable() == value ) return;
        super.setEditable(value);
        access = isEditable() ?
            Attribute.Access.RW : Attribute.Access.RO;
        buildGUISpec();
    }

    /**
     * Always false, so this model skips no type whatever its class, method or bean class.
     */
    @Override
    public boolean isSkippedType( 
        Class objectClass, 
        String beanMethod, 
        Class beanClass 
    ) {
    
        return false;
    }

    /**
     * With no object class, the spec is replaced by an empty ObjGUI and no schema is loaded.
     * Otherwise the schema is loaded before the spec is built. Both paths return true.
     */
    @Override
    public boolean prepareForUpdate()
        throws IllegalStateException {

        if( getObjectClass() == null )
        {
            guiSpec = new ObjGUI();
            return true;
        }

        loadSchema();
        buildGUISpec();
        return true;
    }

    protected abstract void buildGUISpec()
        throws IllegalStateException;
    
    /**
     * save passes an empty list and the publisher's RCID. The implementation adds to the list
     * whatever must be advertised and returns the object the model should show afterwards.
     */
    protected abstract EarlyBoundObject findKeyValue( List list, String key )
        throws Exception;
    
    /**
     * Does nothing when unchanged, and validates before checking project. With no project it logs
     * infoDir and throws without publishing anything.
     */
    @Override
    public void save()
        throws IllegalStateException {
        
        if( !isChanged() ) return;
        
        validate();

        if( project == null )
        {
            logger.error( 
                ObjectGUISelectionEvent.decode("") + infoDir 
            );
            throw new IllegalStateException( 
                AppProjectChangedEvent.encodeString("")
            );
        }

        LinkedList advertise = new LinkedList();

        try{

            PooledPublisher publisher = 
                PooledPublisher.getInstance( project );

            EarlyBoundObject updatedObject = 
                
                findKeyValue( advertise, publisher.getRCID() );

            // The list is drained front to back. Entries that are not InformationObjects are
            // logged with their class name and skipped, not published.
            while( advertise.size() > 0 )
            {
                Object entry = advertise.removeFirst();

                if( entry instanceof InformationObject )
                    publisher.advertiseWithInlineOS(
                        (InformationObject) entry
                    );
                else
                    logger.error(
                        ObjectGUISelectionEvent.decode("") +
                        entry.getClass().getName()
                    );
            }
    
            // Reached only after every collected entry has gone to the publisher; the new object
            // is installed after the modified state is cleared.
            clearModified();

            setObject( updatedObject );
        }
        catch( Exception e )
        {
            throw new IllegalStateException(
                AppProjectChangedEvent.encodeString(""), e
            );
        }
    }

    protected boolean trackChanges = true;

    // throws any Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown )
        throws T
    {
        throw (T) thrown;
    }
}
