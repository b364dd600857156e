package org.bradetia.appfw.security.domain;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationCapable;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationResultModel;
import com.jgoodies.validation.util.ValidationUtils;

import java.net.InetAddress;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * Proxy and session settings for the login. Values are loaded from user preferences on
 * construction, checked again after every setter, and written back only by save.
 */
public class Setup extends Model implements ValidationCapable
{
    // --------------------------------------------------------- Propertynames

    protected static Logger log = Logger.getLogger (Setup.class);
    public static final String RESUMESESSION = "resumeSession";
    public static final String DIRECTCONNECTED = "directConnected";

    public static final String USEPROXY = "useProxy";
    public static final String PROXYSERVER = "proxyServer";
    public static final String PROXYPORT = "proxyPort";
    /**
     * Proxy settings live under the archive node and the resume flag under the session node, so
     * save and init must use the same node for each key.
     */
    protected Preferences archivePrefs = Preferences.userRoot ().node ("org/bradetia/directory/archive");
    protected Preferences sessionPrefs = Preferences.userRoot ().node ("org/bradetia/security/session");

    // ------------------------------------------ Private instance variables

    private String proxyServer;

    private final ValidationResultModel validationResultModel =
	new DefaultValidationResultModel ();

    // -------------------------------------------- Other instance variables

    private boolean directConnected;
    private boolean resumeSession;
    private boolean useProxy;
    private int proxyPort;

    protected final static ResourceBundle i18n = ResourceBundle.getBundle ("org.bradetia.appfw.i18n");


    // ---------------------------------------------------------- Constructor

    public Setup ()
    {
	// Loading here fires no property change and runs no validation, so the validation result stays
	// empty until the first setter or validate call.
	init ();
    }

    // -------------------------------------------------------- Public Access

    /**
     * Sets the value of directConnected.
     * 
     * @param directConnected
     *                the directConnected to set
     */
    public void setDirectConnected (boolean directConnected)
    {
	boolean oldValue = this.directConnected;
	this.directConnected = directConnected;
	firePropertyChange (DIRECTCONNECTED, oldValue, directConnected);
	// directConnected and useProxy are kept as inverses. The second event uses !oldValue as the
	// previous useProxy, which is only correct while that invariant holds.
	useProxy = !directConnected;
	firePropertyChange (USEPROXY, !oldValue, !directConnected);
	validate ();
    }

    /**
     * Returns the value of directConnected.
     * 
     * @return Returns the directConnected.
     */
    public boolean isDirectConnected ()
    {
	return directConnected;
    }

    /**
     * Sets the value of proxyPort.
     * 
     * @param proxyPort
     *                the proxyPort to set
     */
    public void setProxyPort (int proxyPort)
    {
	int oldValue = this.proxyPort;
	this.proxyPort = proxyPort;
	firePropertyChange (PROXYPORT, oldValue, proxyPort);
	validate ();
    }

    /**
     * Returns the value of proxyPort.
     * 
     * @return Returns the proxyPort.
     */
    public int getProxyPort ()
    {
	return proxyPort;
    }

    /**
     * Sets the value of proxyServer.
     * 
     * @param proxyServer
     *                the proxyServer to set
     */
    public void setProxyServer (String proxyServer)
    {
	String oldValue = this.proxyServer;
	this.proxyServer = proxyServer;
	firePropertyChange (PROXYSERVER, oldValue, proxyServer);
	validate ();
    }

    /**
     * Returns the value of proxyServer.
     * 
     * @return Returns the proxyServer.
     */
    public String getProxyServer ()
    {
	return proxyServer;
    }

    /**
     * Sets the value of resumeSession.
     * 
     * @param resumeSession
     *                the resumeSession to set
     */
    public void setResumeSession (boolean resumeSession)
    {
	boolean oldValue = this.resumeSession;
	this.resumeSession = resumeSession;
	firePropertyChange (RESUMESESSION, oldValue, resumeSession);
	validate ();
    }

    /**
     * Returns the value of resumeSession.
     * 
     * @return Returns the resumeSession.
     */
    public boolean isResumeSession ()
    {
	return resumeSession;
    }

    /**
     * Sets the value of useProxy.
     * 
     * @param useProxy
     *                the useProxy to set
     */
    public void setUseProxy (boolean useProxy)
    {
	boolean oldValue = this.useProxy;
	this.useProxy = useProxy;
	firePropertyChange (USEPROXY, oldValue, useProxy);
	// This mirrors setDirectConnected. The DIRECTCONNECTED event relies on directConnected having
	// been !oldValue before this call.
	directConnected = !useProxy;
	firePropertyChange (DIRECTCONNECTED, !oldValue, !useProxy);
	validate ();
    }

    /**
     * Returns the value of useProxy.
     * 
     * @return Returns the useProxy.
     */
    public boolean isUseProxy ()
    {
	return useProxy;
    }

    /**
     * @return Returns the validationResultModel.
     */
    public ValidationResultModel getValidationResultModel ()
    {
	return validationResultModel;
    }

    /**
     * Only useProxy is stored, because init derives directConnected from it. proxyServer must not
     * be null here, since Preferences.put and System.setProperty reject null values.
     */
    public void save ()
    {
	sessionPrefs.putBoolean(RESUMESESSION, resumeSession);
	archivePrefs.putBoolean(USEPROXY, useProxy);
	archivePrefs.put(PROXYSERVER, proxyServer);
	archivePrefs.putInt(PROXYPORT, proxyPort);
	// The system properties are set even when useProxy is false, so they always reflect the last
	// saved server and port.
	System
		.setProperty (
			"org.bradetia.directory.archive.ProxyHost", proxyServer);
	System.setProperty ("org.bradetia.directory.archive.ProxyPort",
		Integer.toString (proxyPort));
    }

    // -------------------------------------------------------- Validation

    public ValidationResult validate ()
    {
		// The proxy is checked only when useProxy is set. A blank server or a port below 1 or above
		// 65535 adds an error.
		log.warn ("validate");
	PropertyValidationSupport validationSupport =
	    new PropertyValidationSupport (this, "");

	if (useProxy)
	    {
		if (ValidationUtils.isBlank (proxyServer))
		    {
			validationSupport.addError(i18n.getString("Proxy_Server"),i18n.getString("No_server_address_given"));
		    }
		else
		    {
			try
			    {
				// Each call does a name lookup and replaces proxyServer with its canonical host
				// name, firing PROXYSERVER. Validation therefore changes the value the user typed.
				InetAddress ph =
				    InetAddress.getByName (proxyServer);
				String oldValue = proxyServer;
				proxyServer = ph.getCanonicalHostName ();
				firePropertyChange (PROXYSERVER, oldValue,
					proxyServer);
			    }
			catch (Exception exp)
			    {
				log.error ("an error occured resolving proxyHost",
					exp);
				    validationSupport.addError(i18n.getString("Proxy_Server"),
					        i18n.getString("Could_not_resolve_address"));
			    }
		    }
		if (proxyPort < 1 || proxyPort > 65535)
		    validationSupport.addError(i18n.getString("Proxy_Port"), i18n.getString("Invalid_value_<_1"));
	    }
	log.info ("validation "
		    + validationResultModel);
	// The same result goes into the shared model for bound views and is returned to the caller.
	validationResultModel.setValidationResult (validationSupport
		.getResult ());
	return validationSupport.getResult ();
    }

    // --- init ---------------------------------------------------------------

    private final void init ()
    {
		// Defaults apply when nothing is stored: resume on, no proxy, empty server, port 8080.
		resumeSession = sessionPrefs.getBoolean(RESUMESESSION, true);
		directConnected = !archivePrefs.getBoolean(USEPROXY, false);
		useProxy = archivePrefs.getBoolean(USEPROXY, false);
		proxyServer = archivePrefs.get(PROXYSERVER, "");
		proxyPort = archivePrefs.getInt(PROXYPORT, 8080);
    }

}
