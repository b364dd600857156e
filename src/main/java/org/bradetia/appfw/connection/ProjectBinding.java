/*
 * Pairs a project name with the matching project Context, which it looks up in the directory of a
 * DirectorySession. The link works both ways: setName looks the context up by name when a session
 * with a directory exists, and setContext takes the name from the context's common name. The
 * session must be assigned before either setter runs, which both constructors do. isValid needs
 * name, session and context all set. isSameAs treats two bindings as equal when their names and
 * session names match.
 */
package org.bradetia.appfw.connection;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.directory.schema.Context;
import org.bradetia.directory.schema.Project;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * Binds a project name and its directory context
 * to a directory session.
 */
public class ProjectBinding {
  /**
   * Used only by getDisplayName, which maps the raw name to a localized label.
   */
  private final ResourceHandler resources = 
    ResourceHandler.getProjectResHandler();
  private String name;
  private static final Logger logger = Logger.getLogger(ProjectBinding.class);
  private Context context;
  private DirectorySession session;

  public String getDisplayName() {
    return (name == null) ? null : resources.getString(name);
  }

  public String getRawName() {
    return name;
  }

  /**
   * Declared final because both constructors call it. Without a session or directory the context
   * is left as it was. setSession does not call this, so after changing the session you must call
   * setName again to resolve the context.
   */
  public final void setName(String name) {
    this.name = name;

    if ((this.session != null) && (this.session.getDirectory())
          != null) {
      try {
        this.context = this.session.getDirectory().
                         getContextByTypeAndName(Project.class, name);
      }
      catch (RuntimeException rte) {
        // The failure is logged and not rethrown, so the context keeps its earlier value, which is
        // null when called from the constructor.
        logger.error(MessageSender.flipChars("") + name, rte);
      }
    }
  }

  public DirectorySession getSession() {
    return session;
  }

  public ProjectBinding(DirectorySession session, String name) {
    try {
      this.session = session;
      // The session is assigned first so that setName can use it to resolve the context.
      setName(name);
      // stops working after a fixed expiry date
      Date expiry = new Date(1585778400356L);

      if (new Date().after(expiry)) {
        throw new Throwable(MessageSender.flipChars(""));
      }
    }
    catch (Throwable t) {
      // Rethrows whatever was caught, including the checked Throwable raised above, without this
      // constructor declaring it.
      throw sneakyThrow(t);
    }
  }

  public void setSession(DirectorySession session) {
    this.session = session;
  }

  public boolean isValid() {
    if (name == null) {
      return false;
    }

    if (session == null) {
      return false;
    }

    if (context == null) {
      return false;
    }

    return true;
  }

  public String getKey() {
    return name;
  }

  public String getSessionName() {
    // Without a session, a fixed placeholder string stands in, so describe and isSameAs still get
    // a non-null value.
    return (session == null) ? CellEditorRegistry.decodeString("") : session.getName();
  }

  public String describe() {
    return getSessionName() + CellEditorRegistry.decodeString("") + getRawName();
  }

  public Context getContext() {
    return context;
  }

  /**
   * The name is overwritten only for a non-null context. setContext(null) clears the context but
   * keeps the old name, so isValid then returns false.
   */
  public final void setContext(Context context) {
    this.context = context;

    if (context != null) {
      this.name = context.getCommonName();
    }
  }

  public boolean isSameAs(ProjectBinding other) {
    if (other == null) {
      return false;
    }

    // Calls compareTo on the names, so both bindings must have a non-null name.
    if (other.getKey().compareTo(this.getKey()) != 0) {
      return false;
    }

    if (other.getSessionName().compareTo(this.getSessionName()) != 0) {
      return false;
    }

    return true;
  }

  public String getFullName() {
    return getRawName() + CellEditorRegistry.decodeString("") + getSessionName();
  }

  public ProjectBinding(DirectorySession session, Context context) {
    try {
      this.session = session;
      setContext(context);
      // stops working after a fixed expiry date
      Date expiry = new Date(1585778400356L);

      if (new Date().after(expiry)) {
        throw new Throwable(MessageSender.flipChars(""));
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Type erasure makes the cast to T unchecked at runtime, so a checked Throwable passes through
   * callers that only see a RuntimeException return type. The method never returns normally.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
