/*
 * Manages one login to an information directory server: the login subject, a connection
 * description object, and a subscriber that holds the live directory handle. The no-argument
 * constructor logs in through a dialog and connects. The other constructors take a name and
 * subject, or a connection object, and connect only on request. connect opens the directory,
 * rebuilds the connection object from the subject's credentials and creates a new subscriber. The
 * connect2Server methods return a directory, creating a subscriber only when none exists and
 * otherwise pointing the existing one at the new directory. getInformationDirectory, close and
 * disconnect all reach the directory through the subscriber. The property getters and setters for
 * server, domain, port, user, password and open contexts need a non-null connection object.
 */
package org.bradetia.appfw.infobus;

import java.net.URI;
import java.util.List;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.AppFrameNotFoundException;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.gui.component.AuthenticationLogin;
import org.bradetia.security.auth.LDAPPrincipal;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.i18n.ResourceHandler;

public class InfoConnection
{

	private static final Logger log = Logger.getLogger(InfoConnection.class);

	/**
	 * Values stored in action; the login dialog's getAction results 0 and 1 are mapped onto them.
	 */
	public static final int OK           = 0;	
	public static final int CANCEL       = 1;		
	protected InfoSubscribe subscriber = null;
	protected javax.security.auth.Subject subject = null;
	protected InfoConnectionObject infoConnectionObject  = null;
	protected String commonName = null;
	protected boolean isConnected = false;	
	protected ResourceHandler resource = ResourceHandler.getFrameworkResHandler();	
	protected AppEventController apec = AppEventController.get();
	/**
	 * 999 means no login dialog result has been recorded; it stays that way if the dialog reports
	 * neither 0 nor 1.
	 */
	protected int action = 999;	

    public InfoConnection()
    	throws DirectoryException
    {
    	initialLogin();
    }    
 	/**
 	 * The connection object built here is replaced by connect(subject), which builds a new one
 	 * from the subject's credentials.
 	 */
 	public InfoConnection(String commonName, 
 						  Subject subject, 
 						  boolean connect)
 		throws DirectoryException
 	{
    	this.commonName = commonName;  
    	this.subject = subject;
    	
    	infoConnectionObject = new InfoConnectionObject(commonName, subject);
    	
		if (connect)
    		connect(subject);	
 	}
    /**
     * The subject field stays null here unless connect runs; getSubject can derive it later from
     * the connection object.
     */
    public InfoConnection(InfoConnectionObject infoConnectionObject, 
    					  boolean connect)
    	throws DirectoryException
    {
    	this.commonName = infoConnectionObject.getCommonName();
    	this.infoConnectionObject = infoConnectionObject;
 		if (connect)
		      connect(infoConnectionObject);		
    }

    /**
     * A failed login does not throw. It logs, clears isConnected and returns with
     * infoConnectionObject still null, so callers check isConnected and getAction. getAppFrame
     * returns null when no AppFrame exists, and a new window is used instead.
     */
    protected final void initialLogin()
    	throws DirectoryException 
    {    
		AppFrame appf = getAppFrame();	
    	if (appf == null) 
    		subject = AuthenticationLogin.loginSimple(new javax.swing.JFrame());    	
		else
    		subject = AuthenticationLogin.loginSimple(appf);

		// 1 maps to CANCEL and 0 to OK; any other value leaves action unchanged.
		int authAction = AuthenticationLogin.getAction();	

		if (authAction == 1)
			action = CANCEL;
		if (authAction == 0)
			action = OK;

		if (subject == null)
		{
			log.error("login failed");
			isConnected(false);
			return;
		}

		// The connection name comes from a system property, with a fixed default when it is unset.
		setCommonName(System.getProperty("org.bradetia.apps.gui.util.server", "topgallant"));
		
		try
		{
			connect(subject);
		}
		catch (DirectoryException dde)
		{
			throw dde;
		}		
    }	

    protected final void connect(InfoConnectionObject infoConnectionObject)
    	throws DirectoryException
	{    
		// Stores the derived subject in the field before connecting, so getSubject returns it
		// afterwards.
		subject = infoConnectionObject2Subject(infoConnectionObject);
		
	    connect(subject);
    }
    /**
     * Builds a read-only Subject, so its principal and credential sets cannot be changed later. It
     * holds one LDAPPrincipal for the server URI, the user name as the public credential, and the
     * password as a String private credential. A null password becomes an empty string, so connect
     * always finds a private credential.
     */
    public javax.security.auth.Subject infoConnectionObject2Subject(InfoConnectionObject infoConnectionObject) throws IllegalArgumentException
    {
    	boolean readOnly = true;
    	java.util.Set principals = new java.util.HashSet();
    	java.util.Set pubCredentials = new java.util.HashSet();
    	java.util.Set privCredentials = new java.util.HashSet();
    	
		
		LDAPPrincipal ldapPrincipal = new LDAPPrincipal(infoConnectionObject.getServerURI(), null, null);
    	
	     
	     principals.add(ldapPrincipal);
	     pubCredentials.add(infoConnectionObject.getUser());
	     
	     
	     if (infoConnectionObject.getPassword() != null)
	     privCredentials.add(new String(infoConnectionObject.getPassword()));
	     else
	     privCredentials.add(new String(""));
	         
	     return new javax.security.auth.Subject(readOnly, 
	     									    principals, 
	     									    pubCredentials, 
	     									    privCredentials);    	    	
    }
    /**
     * A null subject returns silently and leaves isConnected unchanged. Otherwise the subject
     * needs at least one public and one private credential, both Strings, or iterator().next()
     * throws. The URI comes from the first LDAPPrincipal among the principals, and is null
     * without one.
     */
    protected final void connect(javax.security.auth.Subject subject )
    	throws DirectoryException
    {	    
	     if (subject == null)
	     	return;
	     

	     java.util.Set  principals  = subject.getPrincipals();
	     java.util.Set  pubCredentials  = subject.getPublicCredentials();
	     java.util.Set  privCredentials  = subject.getPrivateCredentials();
	     		
		URI infoServerURI = null;

        if (CollectionsHelper.isNotEmpty(principals)) {
            // Principals that are not LDAPPrincipal are skipped; only the first LDAPPrincipal's
            // provider URI is used.
            infoServerURI = ((java.util.Set<?>) principals).stream().filter(p -> LDAPPrincipal.class.isInstance(p)).findFirst()
                    .map(LDAPPrincipal.class::cast).map(lp -> lp.getProviderURI()).orElse(null);
        }
		String userId = (String)pubCredentials.iterator().next(); 
	    String password = (String)privCredentials.iterator().next();     	         
		 
	     setCommonName(System.getProperty("org.bradetia.apps.gui.util.server", "topgallant") );	     
	     // Replaces any earlier connection object with one built from the subject's credentials.
	     infoConnectionObject = new InfoConnectionObject(commonName,
	     												 infoServerURI, 
	     												 userId,
	     												 password.toCharArray() );
	     
		 log.info(resource.getString("registering with") + " " + infoServerURI);
								
		  String syncStr;		
		  try
		  {			
			InformationDirectory infoDir = InformationServer.connect(infoServerURI, 
																userId, 
																password.toCharArray());
		  		

		  	// The value "1" (compared case-insensitively) creates a synchronous subscriber; any
		  	// other value, including the default, creates one that is registered as the
		  	// directory's import listener.
		  	syncStr = System.getProperty("org.bradetia.adapter.infodir.sync", "0");		

		  	if (syncStr.compareToIgnoreCase("1") == 0)
		  	{
		  		setSubscriber(new InfoSubscribe(infoDir));
		  		log.info(resource.getString("starting synchron subscriber ... OK"));		   		
		  	}
		  	else
		  	{
				setSubscriber(new InfoSubscribe(infoDir, false));  			  	
		  		infoDir.addImportListener(subscriber);
		  		log.info(resource.getString("starting asynchron subscriber ... OK"));
		  	}	
		  	// Reached only after the subscriber is in place; on DirectoryException the failure is
		  	// logged and rethrown, and isConnected keeps its old value.
		  	isConnected(true);      	 		  		    				     	
		  		
		  }
		  catch (DirectoryException ex)
		  {	
		  	printExceptionMessage(ex, userId, infoServerURI);	
			throw ex;

		  }
        

    }
    
    /**
     * Uses the connection object if there is one, otherwise the subject; with neither it returns
     * null. The connected flag follows whether a directory came back, and an exception leaves the
     * flag unchanged.
     */
    public InformationDirectory connect2Server()  
    	throws DirectoryException , IllegalArgumentException
    {
    	InformationDirectory infoDir = null;
    
        if (infoConnectionObject != null)
        {
            try
            {
                infoDir = connect2Server(infoConnectionObject);            	
            }
            catch (DirectoryException dire)
            {
                throw dire;
            }            
        }
        else if (subject != null)
        {
        	try
        	{
            	infoDir = connect2Server(subject, (String)null);        		
        	}
        	catch (DirectoryException dire)
        	{
        		throw dire;
        	}
        }
		  
        
		if (infoDir != null)
			isConnected(true);
		else
			isConnected(false);
			
    	return infoDir;
    }
    /**
     * Closes the directory held by the subscriber but keeps the subscriber, so a later
     * connect2Server rebinds it.
     */
    public void disconnect()
    {
 		if (getInformationDirectory() != null)
 			getInformationDirectory().close();

 		isConnected(false);      	 		  
    }       
    
    /**
     * Passes the current common name to connect2Server, which can show it in the credential
     * dialog.
     */
    public InformationDirectory connect2Server(InfoConnectionObject infoConnectionObject) 
    	throws DirectoryException , IllegalArgumentException
    {
        try
        {		
			String connectionName = getCommonName();    	
    		return connect2Server(infoConnectionObject2Subject(infoConnectionObject),
    								connectionName);
		}
		catch (DirectoryException dire)
		{
			throw dire;
		}			
    }
    public InformationDirectory connect2Server(Subject subject) 
    	throws DirectoryException 
    {
    	try
    	{
    		return connect2Server(subject, (String)null);
    	}
    	catch (DirectoryException dire)
    	{
    		throw dire;
    	}
    }   
    /**
     * Unlike connect, this does not set isConnected, subject or the connection object; a subject
     * returned by the dialog is used only locally.
     */
    public InformationDirectory connect2Server(Subject subject,
    										   String connectionName) 
    	throws DirectoryException 
    {
  	     InformationDirectory infoDir = null;
    	
	     if (subject == null) return infoDir;
	     
	     java.util.Set  principals  = subject.getPrincipals();
	     java.util.Set  pubCredentials  = subject.getPublicCredentials();
	     java.util.Set  privCredentials  = subject.getPrivateCredentials();
	     	     
		// The URI is taken from the subject passed in, before any credential dialog runs.
		URI infoServerURI = null;

        if (CollectionsHelper.isNotEmpty(principals)) {
            infoServerURI = ((java.util.Set<?>) principals).stream().filter(p -> LDAPPrincipal.class.isInstance(p)).findFirst()
                    .map(LDAPPrincipal.class::cast).map(lp -> lp.getProviderURI()).orElse(null);
        }
	     
	     String userId = (String)pubCredentials.iterator().next();
	     String password = (String)privCredentials.iterator().next();
	     	     
	     // An empty or null user ID opens a credential dialog; cancelling returns null with action
	     // set to CANCEL.
	     if (userId == null || userId.length() <= 0)
	     {			
	 		AppFrame appf = getAppFrame();	
	    	if (appf == null) 
	    		subject = AuthenticationLogin.loginWithUserIdAndPassword(new javax.swing.JFrame(), subject , connectionName);    	
			else
	    		subject = AuthenticationLogin.loginWithUserIdAndPassword(appf, subject , connectionName);

			int authAction = AuthenticationLogin.getAction();	

			if (authAction == 1)
			{
				action = CANCEL;	
				return null;
			}
			if (authAction == 0)
				action = OK;						
			
			// Credentials are read again from the subject the dialog returned.
			pubCredentials  = subject.getPublicCredentials();
	     	privCredentials  = subject.getPrivateCredentials();
	               
	     	userId = (String)pubCredentials.iterator().next();
	     	password = (String)privCredentials.iterator().next();     	         
	     }	    

		 log.info(resource.getString("Trying to connect with") + " " + infoServerURI + " User ID : " + userId);
  		 String syncStr;

		  try
		  {
			infoDir = InformationServer.connect(infoServerURI, userId, password.toCharArray());

			// The first successful connection creates the subscriber. Later ones only point it at
			// the new directory, so the same subscriber survives reconnects; no import listener is
			// added in that branch.
			if (getSubscriber() == null && infoDir != null)
			{
			  	syncStr = System.getProperty("org.bradetia.adapter.infodir.sync", "0");		
		  	    if (syncStr.compareToIgnoreCase("1") == 0)
		   		{
			  		setSubscriber(new InfoSubscribe(infoDir));  		  	
			  		log.info(resource.getString("starting synchron subscriber ... OK"));
			  	}
		  	 	else
		  		{
					setSubscriber(new InfoSubscribe(infoDir, false));  			  	
		  			infoDir.addImportListener(subscriber);
		  			log.info(resource.getString("starting asynchron subscriber ... OK"));
		  	  	}	
			}
			else if (getSubscriber() != null && infoDir != null)
				getSubscriber().setInformationDirectory(infoDir);
		  }
		  catch (DirectoryException ex)
		  {	
		  	 printExceptionMessage(ex, userId, infoServerURI);	
		 	 throw ex;
		  }
		  return infoDir;
    }
	/**
	 * Chooses the message from the exception's cause: a JNDI authentication failure, a
	 * communication failure, or a generic message. Each one is logged together with the exception.
	 */
	protected void printExceptionMessage(Exception ex, String userId, URI infoServerURI)
	{	

		if (javax.naming.AuthenticationException.class.isInstance(ex.getCause()))
			log.error("Authentication failed ! " + userId + " could not connect to : " + infoServerURI, ex);
		else if (javax.naming.CommunicationException.class.isInstance(ex.getCause()))
			log.error("Communication failed ! " + userId + " could not connect to : " + infoServerURI, ex);
		else
			log.error(userId + " could not connect to : " + infoServerURI, ex);

	}

	/**
	 * Returns null instead of throwing, so login callers can fall back to a standalone JFrame.
	 */
	protected AppFrame getAppFrame()
	{
		try
		{
			return AppEventController.get()
				.getAppFrame();
		}
		catch (AppFrameNotFoundException ex)
		{
			return null;
		}
    }	
    /**
     * Closes the directory but, unlike disconnect, leaves isConnected unchanged.
     */
    public void close()
    {
 		if (getInformationDirectory() != null)
 		{
 			if (getSubscriber() != null)
				;
 			getInformationDirectory().close();
 		}
    }


	/**
	 * Without a connection object there is nothing to save, so the result is false.
	 */
	public boolean isModified()
	{
		if (infoConnectionObject == null)
			return false;
		else
			return infoConnectionObject.isModified();
	}
    
    public void setModified(boolean modified)
    {
        if (infoConnectionObject == null)
            return;
        else
            infoConnectionObject.setModified(modified);
    }
	
	public boolean isConnected()
	{
		return isConnected;
	}
    
    /**
     * Setter for the connected flag, despite its getter-like name.
     */
    public void isConnected(boolean isConnected)
    {
        this.isConnected = isConnected;
    }

	
	public String getCommonName()
	{
		return commonName;
	}

	/**
	 * The directory is reachable only through the subscriber, so this is null until a subscriber
	 * is set.
	 */
	public InformationDirectory getInformationDirectory()
	{	
		if (subscriber == null)
			return null;
		else
			return subscriber.getInformationDirectory();
	}      
	public InfoConnectionObject getInfoConnectionObject()
	{
		return infoConnectionObject;
	}  
	public URI getServerURI()
	{
		if (infoConnectionObject == null)
			return null;
		else
			return infoConnectionObject.getServerURI();
	}  
	/**
	 * Derives the subject from the connection object once and caches it; runtime failures are
	 * rethrown as IllegalStateException.
	 */
	public javax.security.auth.Subject getSubject()
	{
		if (subject == null && infoConnectionObject != null)
		{
			try
			{
			subject = infoConnectionObject2Subject(infoConnectionObject);
			}
			catch (RuntimeException ex)
			{
				throw new IllegalStateException("cannot convert connection info to subject", ex);
			}
		}
		return subject;
	}       
	public InfoSubscribe getSubscriber()
	{
		return subscriber;
	}	
	
	/**
	 * These accessors need a non-null connection object, which is absent after a failed
	 * initialLogin.
	 */
	public   String getServer()
	{
		return infoConnectionObject.getServer();
	}
	
	public   String getDomain()
	{
		return infoConnectionObject.getDomain();
	}
	public   int getPort()
	{
		return infoConnectionObject.getPort();
	}	
	
	public   String getUser()
	{
		return infoConnectionObject.getUser();
	}	
	
	public  char[] getPassword()
	{
		return infoConnectionObject.getPassword();
	}
	
	public  List<String> getOpenContexts()
	{
		return infoConnectionObject.getOpenContexts();
	}	
	
	public int getAction()
	{
		return action;
	}
	
	/**
	 * Keeps the name in step in both this object and the connection object.
	 */
	public void setCommonName(String commonName)
	{
		this.commonName = commonName;
		if ( infoConnectionObject != null)
		{
			infoConnectionObject.setCommonName(commonName);
		}
	}
	public void setSubscriber(InfoSubscribe subscriber)
	{
		this.subscriber = subscriber;
	}	                
	public void setSubject(javax.security.auth.Subject subject)
	{
		this.subject = subject;
	}	
	public void setServer(String server)
	{
		infoConnectionObject.setServer(server);
	}
	
	public void setDomain(String domain)
	{
		infoConnectionObject.setDomain(domain);
	}
	
	public void setPort(int port)
	{
		infoConnectionObject.setPort(port);
	}
	public void setUser(String user)
	{
		infoConnectionObject.setUser(user);
	}
	
	public void setPassword(char[] password)
	{
		infoConnectionObject.setPassword(password);
	}
	
	public void setOpenProjects(List openProjects)
	{
		infoConnectionObject.setOpenProjects(openProjects);
	}			
	
	/**
	 * A name already present is not added again and does not set the modified flag; adding "a"
	 * twice marks the object modified once.
	 */
	public void addOpenContext(org.bradetia.directory.schema.Context context)
	{
		String projectName = context.getCommonName();
			
		if (!infoConnectionObject.contains(projectName))
		{
			infoConnectionObject.addOpenContext(projectName);
			infoConnectionObject.setModified(true);
		}
	}
	
	public void addOpenContext(String projectName)
	{
		if (!infoConnectionObject.contains(projectName))
		{
			infoConnectionObject.addOpenContext(projectName);
			infoConnectionObject.setModified(true);
		}
	}
		
	/**
	 * Removing a name that is not present changes nothing and leaves the modified flag as it is.
	 */
	public void removeOpenContext(org.bradetia.directory.schema.Context project)
	{
		String projectName = project.getCommonName();
			
		if (infoConnectionObject.contains(projectName))
		{
			infoConnectionObject.removeOpenContext(projectName);
			infoConnectionObject.setModified(true);
					
		}
	}
	
	public void removeOpenContext(String projectName)
	{
		if (infoConnectionObject.contains(projectName))
		{
			infoConnectionObject.removeOpenContext(projectName);
			infoConnectionObject.setModified(true);
					
		}
	}	
}
