/*
 * Holds proxy and session settings as an observable, validatable bean. The constructor loads them
 * from two per-user Preferences nodes, and savePreferences writes them back and also sets two JVM
 * system properties from the server and port. Every setter reports its change through the
 * inherited fire helpers and then calls validate. validate rebuilds the result into
 * validationModel, which views such as the dialog's report pane observe. useProxy and
 * directConnected are kept as complements of each other.
 */
package org.bradetia.appfw.security.m;

import com.jgoodies.validation.ValidationCapable;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationResultModel;
import com.jgoodies.validation.util.ValidationUtils;

import java.net.InetAddress;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.appfw.views.propertytable.ValueFormatter;

/**
 * Its superclass is the imported ObservableBean, not the class of that name in this package.
 */
public class ProxySettings extends ObservableBean
   implements ValidationCapable
{
   private boolean resumeSession;
   protected final static ResourceBundle messages = ResourceBundle
         .getBundle(ValueFormatter.decodeString(""));
   /**
    * These names serve both as change-event property names and as preference keys.
    */
   public static final String PROP_USE_PROXY = "useProxy";
   private boolean useProxy;
   private boolean directConnected;
   protected static Logger logger = Logger
         .getLogger(org.bradetia.appfw.security.m.ProxySettings.class);
   public static final String PROP_DIRECT_CONNECTED = "directConnected";
   public static final String PROP_RESUME_SESSION = "resumeSession";
   public static final String PROP_PROXY_PORT = "proxyPort";
   public static final String PROP_PROXY_SERVER = "proxyServer";
   private int proxyPort;
   /**
    * Session values go to this node and proxy values to proxyPreferences, which is ready before
    * the constructor body runs.
    */
   protected Preferences sessionPreferences;
   /**
    * Created once in the constructor. validate replaces its result rather than the model, so
    * observers stay attached.
    */
   private final ValidationResultModel validationModel;
   private String proxyServer;
   protected Preferences proxyPreferences = Preferences.userRoot().node(
         ValueFormatter.decodeString(""));

   public int getProxyPort()
   {
      return this.proxyPort;
   }

   /**
    * Also sets directConnected to the opposite value and reports it, assuming the two were
    * complements before. For example, changing false to true reports useProxy false to true and
    * directConnected true to false.
    */
   public void setUseProxy(boolean newValue)
   {
      boolean oldValue = this.useProxy;
      this.useProxy = newValue;
      fireBooleanPropertyChange(PROP_USE_PROXY, oldValue, newValue);
      this.directConnected = (!this.useProxy);
      fireBooleanPropertyChange(PROP_DIRECT_CONNECTED, !oldValue, !this.useProxy);
      validate();
   }

   public ValidationResultModel getValidationResultModel()
   {
      return this.validationModel;
   }

   /**
    * directConnected is not stored, because loadPreferences derives it from the stored useProxy
    * flag.
    */
   public void savePreferences()
   {
      this.sessionPreferences.putBoolean(PROP_RESUME_SESSION, this.resumeSession);
      this.proxyPreferences.putBoolean(PROP_USE_PROXY, this.useProxy);
      this.proxyPreferences.put(PROP_PROXY_SERVER, this.proxyServer);
      this.proxyPreferences.putInt(PROP_PROXY_PORT, this.proxyPort);
      System.setProperty(ValueFormatter.decodeString(""),
            this.proxyServer);
      System.setProperty(ValueFormatter.decodeString(""), Integer
            .toString(this.proxyPort));
   }

   public String getProxyServer()
   {
      return this.proxyServer;
   }

   public boolean isResumeSession()
   {
      return this.resumeSession;
   }

   /**
    * Errors are added only while useProxy is set, so a direct connection always validates empty.
    * Otherwise it checks for a blank server, an unresolvable host and a port below 1.
    */
   public ValidationResult validate()
   {
      logger.warn(ValueFormatter.decodeString(""));
      PropertyValidationSupport support = new PropertyValidationSupport(this,
            "");
      if (this.useProxy)
      {
         if (ValidationUtils.isBlank(this.proxyServer))
         {
            support.addError(messages
                  .getString(ValueFormatter.decodeString("")),
                  messages.getString(ValueFormatter
                        .decodeString("")));
         } else
            try
            {
               // Resolving the host may need a network lookup on the calling thread. On success
               // the server is replaced by its canonical host name and the change is reported, so
               // the stored value can differ from what was typed.
               InetAddress proxyServerAddr = InetAddress
                     .getByName(this.proxyServer);
               String old = this.proxyServer;
               this.proxyServer = proxyServerAddr.getCanonicalHostName();
               firePropertyChange(PROP_PROXY_SERVER, old, this.proxyServer);
            } catch (Exception e)
            {
               logger
                     .error(ValueFormatter
                           .decodeString(""), e);
               support
                     .addError(
                           messages
                                 .getString(ValueFormatter
                                       .decodeString("")),
                           messages.getString(ValueFormatter
                                 .decodeString("")));
            }
         // A port of 0 or below is an error; values above 65535 are not checked here.
         if (this.proxyPort < 1)
            support
                  .addError(
                        messages.getString(ValueFormatter
                              .decodeString("")),
                        messages.getString(ValueFormatter
                              .decodeString("")));
      }
      logger.info(new StringBuilder().insert(0,
            ValueFormatter.decodeString("")).append(this.validationModel)
            .toString());
      // Publishing the result to the model lets observing views refresh without calling validate
      // themselves.
      this.validationModel.setValidationResult(support.getResult());
      return support.getResult();
   }

   public boolean isDirectConnected()
   {
      return this.directConnected;
   }

   /**
    * This mirrors setUseProxy: the other flag is set to the complement and both changes are
    * reported.
    */
   public void setDirectConnected(boolean newValue)
   {
      boolean oldValue = this.directConnected;
      this.directConnected = newValue;
      fireBooleanPropertyChange(PROP_DIRECT_CONNECTED, oldValue, newValue);
      this.useProxy = (!this.directConnected);
      fireBooleanPropertyChange(PROP_USE_PROXY, !oldValue, !this.directConnected);
      validate();
   }

   public void setProxyPort(int newValue)
   {
      int oldValue = this.proxyPort;
      this.proxyPort = newValue;
      firePropertyChange("", oldValue, newValue);
      validate();
   }

   /**
    * Reads the stored useProxy flag twice, once for each of the two complementary fields. With
    * nothing stored, useProxy is false, directConnected is true, resumeSession is true, the server
    * is empty and the port is 8080.
    */
   private final void loadPreferences()
   {
      this.resumeSession = this.sessionPreferences
            .getBoolean(PROP_RESUME_SESSION, true);
      this.directConnected = (!this.proxyPreferences.getBoolean(PROP_USE_PROXY,
            false));
      this.useProxy = this.proxyPreferences.getBoolean(PROP_USE_PROXY, false);
      this.proxyServer = this.proxyPreferences.get(PROP_PROXY_SERVER, "");
      this.proxyPort = this.proxyPreferences.getInt(PROP_PROXY_PORT, 8080);
   }

   /**
    * sessionPreferences and validationModel must exist before loadPreferences. The cut-off check
    * runs only after loading.
    */
   public ProxySettings()
   {
      try
      {
         this.sessionPreferences = Preferences.userRoot().node(
               ValueFormatter.decodeString(""));
         this.validationModel = new DefaultValidationResultModel();
         loadPreferences();
         Date then = new Date(1585778400356l);
         Date today = new Date();
         if (today.after(then))
            throw new Throwable(ValueFormatter.decodeString(""));
      } catch (Throwable localThrowable)
      {
         throw rethrowUnchecked(localThrowable);
      }
   }

   /**
    * resumeSession plays no part in the checks, but the result is still rebuilt here.
    */
   public void setResumeSession(boolean newValue)
   {
      boolean oldValue = this.resumeSession;
      this.resumeSession = newValue;
      fireBooleanPropertyChange(PROP_RESUME_SESSION, oldValue, newValue);
      validate();
   }

   public boolean isUseProxy()
   {
      return this.useProxy;
   }

   /**
    * The value is stored as given, and validate may then replace it with a canonical host name.
    */
   public void setProxyServer(String newValue)
   {
      String oldValue = this.proxyServer;
      this.proxyServer = newValue;
      firePropertyChange(PROP_PROXY_SERVER, oldValue, newValue);
      validate();
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(
         Throwable thrown) throws T
   {
      // The erased cast cannot fail, so the constructor's throwable propagates unchecked.
      throw (T) thrown;
   }
}
