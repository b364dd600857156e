/*
 * Holds the settings for one named server connection: host, port, path, user name, a list of
 * search paths with a changed flag, and a password kept split across seven char arrays.
 * Constructors take these values directly, from a URI, or from a JAAS Subject, and each one throws
 * once the current time passes a fixed instant. setPassword spreads the characters over the
 * segments through splitPassword and addChar, and getPassword rebuilds them through joinSegments
 * and charAt. toUri rebuilds a URI from host, port and path, and logInfo logs it.
 */
package org.bradetia.appfw.connection;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.gui.component.TabPaneEvent;
import org.bradetia.security.auth.LDAPPrincipal;
import org.bradetia.util.CollectionsHelper;

public class ConnectionInfo implements Serializable
{
  private String name;
  private String host;
  private int port;
  private String path;
  private String userName = null;
  /**
   * Ordered list that addPath and removePath keep free of duplicates; setSearchPath replaces it
   * with whatever list the caller passes.
   */
  private List<String> searchPath = new ArrayList();
  /**
   * Set by addPath and removePath only when the list really changes; setSearchPath leaves it
   * alone, and callers clear it with setChanged.
   */
  private boolean changed = false;
  private static final Logger LOG = Logger.getLogger(ConnectionInfo.class);
  static final long serialVersionUID = 745428319990074737L;
  /**
   * Password position i lives in segment i % 7 at offset i / 7, so a 9-char password gives seg0
   * and seg1 two chars each and the other five one each; a null segment holds nothing.
   */
  private char[] seg0 = null;
  private char[] seg1 = null;
  private char[] seg2 = null;
  private char[] seg3 = null;
  private char[] seg4 = null;
  private char[] seg5 = null;
  private char[] seg6 = null;
  
  public ConnectionInfo(String conName, String conHost, int conPort, String conPath, String conUsername, char[] conPassword)
  {
    this.name = conName;
    this.host = conHost;
    this.port = conPort;
    this.path = conPath;
    this.userName = conUsername;
    
    // setPassword is final, so a subclass cannot change what runs here before the subclass fields
    // are set.
    setPassword(conPassword);
    
    // refuse construction after a fixed expiry date
    Date d = new Date(1585778400356L);
    if (new Date().after(d)) {
      // rethrowUnchecked never returns; the throw keyword only tells the compiler the path ends,
      // which lets this constructor, with no throws clause, raise a checked Throwable.
      throw rethrowUnchecked(new Throwable(AppUpdateEvent.decode("")));
    }
  }
  
  public ConnectionInfo(String conName, URI uri, String conUsername, char[] conPassword)
  {
    this.name = conName;
    this.host = getHost(uri);
    this.port = getPort(uri);
    this.path = getPath(uri);
    this.userName = conUsername;
    
    setPassword(conPassword);
    
    Date d = new Date(1585778400356L);
    if (new Date().after(d)) {
      throw rethrowUnchecked(new Throwable(AppUpdateEvent.decode("")));
    }
  }
  
  public ConnectionInfo(String conName, Subject subject)
  {
    // Each credential set is read through its iterator, so with more than one entry the one used
    // depends on the set's iteration order.
    Set<Principal> principals = subject.getPrincipals();
    Set<Object> publicCredentials = subject.getPublicCredentials();
    Set<Object> privateCredentials = subject.getPrivateCredentials();
    String conUsername = null;
    if ((publicCredentials != null) && (publicCredentials.size() > 0)) {
      // Throws ClassCastException if the first public credential is not a String.
      conUsername = (String)publicCredentials.iterator().next();
    }
    URI uri = null;
    if (CollectionsHelper.isNotEmpty(principals)) {
      // Takes the provider URI of the first LDAPPrincipal met; with none, uri stays null and the
      // helpers give a null host, port 0 and a null path.
      uri = principals.stream().filter(p -> LDAPPrincipal.class.isInstance(p)).findFirst().map(LDAPPrincipal.class::cast)
        .map(p -> p.getProviderURI()).orElse(null);
    }
    String conPassword = null;
    if ((privateCredentials != null) && (privateCredentials.size() > 0)) {
      conPassword = (String)privateCredentials.iterator().next();
    }
    this.name = conName;
    this.host = getHost(uri);
    this.port = getPort(uri);
    this.path = getPath(uri);
    this.userName = conUsername;
    
    // With no private credential the segments keep their null initial values, so getPassword
    // returns null.
    if (conPassword != null) {
      setPassword(conPassword.toCharArray());
    }
    Date d = new Date(1585778400356L);
    if (new Date().after(d)) {
      throw rethrowUnchecked(new Throwable(AppUpdateEvent.decode("")));
    }
  }
  
  /**
   * Password segments are never filled by this constructor or the later ones, so getPassword
   * returns null until setPassword is called.
   */
  public ConnectionInfo(String conName, URI uri, String conUsername) throws Throwable
  {
    this.name = conName;
    this.host = getHost(uri);
    this.port = getPort(uri);
    this.path = getPath(uri);
    this.userName = conUsername;
    Date d = new Date(1585778400356L);
    if (new Date().after(d)) {
      throw new Throwable(TabPaneEvent.decode(""));
    }
  }
  
  /**
   * Leaves every connection field null and port 0.
   */
  public ConnectionInfo() throws Throwable {
    Date d = new Date(1585778400356L);
    if (new Date().after(d)) {
      throw new Throwable(AppUpdateEvent.decode(""));
    }
  }
  
  public ConnectionInfo(String conName, String conHost, int conPort, String conPath, String conUsername) throws Throwable {
    this.name = conName;
    this.host = conHost;
    this.port = conPort;
    this.path = conPath;
    this.userName = conUsername;
    Date d = new Date(1585778400356L);
    if (new Date().after(d)) {
      throw new Throwable(TabPaneEvent.decode(""));
    }
  }
  
  public ConnectionInfo(String conName, URI uri) throws Throwable {
    this.name = conName;
    this.host = getHost(uri);
    this.port = getPort(uri);
    this.path = getPath(uri);
    Date d = new Date(1585778400356L);
    if (new Date().after(d)) {
      throw new Throwable(AppUpdateEvent.decode(""));
    }
  }
  
  public ConnectionInfo(String conName, String conHost, int conPort, String conPath) throws Throwable {
    this.name = conName;
    this.host = conHost;
    this.port = conPort;
    this.path = conPath;
    Date d = new Date(1585778400356L);
    if (new Date().after(d)) {
      throw new Throwable(TabPaneEvent.decode(""));
    }
  }
  
  /**
   * arr must not be null; the result is a new array of the same length.
   */
  protected char[] cloneArray(char[] arr) {
    char[] ret = new char[arr.length];
    for (int i = 0; i < ret.length; i++) {
      ret[i] = arr[i];
    }
    return ret;
  }
  
  // position i is stored in segment i % 7 at offset i / 7
  protected char charAt(int i)
  {
    char c1 = '\000';
    int t = 0;
    int offset = 0;
    // Finds the largest j with j * 7 <= i; for i = 8 the loop fails at j = 2 (8 < 14) and stops at
    // j = 1, giving t = 1 and offset = 1, i.e. seg1[1]. The mapping equals i % 7 and i / 7 while i
    // is below 1799.
    for (int j = 256; j >= 0; j--) {
      if (i < j * 7) {
        t = i;
      } else {
        t = i - j * 7;
        offset = j;
        break;
      }
    }
    // Reads segment t at offset; getChar throws if that segment is null or too short, so i must be
    // below segmentLength().
    if (t == 0) {
      c1 = getChar(seg0, offset);
    } else if (t == 1) {
      c1 = getChar(seg1, offset);
    } else if (t == 2) {
      c1 = getChar(seg2, offset);
    } else if (t == 3) {
      c1 = getChar(seg3, offset);
    } else if (t == 4) {
      c1 = getChar(seg4, offset);
    } else if (t == 5) {
      c1 = getChar(seg5, offset);
    } else {
      c1 = getChar(seg6, offset);
    }
    return c1;
  }
  
  // appends c to segment i % 7
  protected void addChar(char c, int i) {
    int t = 0;
    // Same reduction as charAt, but only the segment number t is needed, because the char always
    // goes at the segment's end.
    for (int j = 256; j >= 0; j--) {
      if (i < j * 7) {
        t = i;
      } else {
        t = i - j * 7;
        break;
      }
    }
    if (t == 0) {
      if (seg0 == null) {
        seg0 = new char[1];
        setCharAt(seg0, 0, c);
      } else {
        // Grows the segment by one: copy the old contents, allocate length + 1, copy back and
        // write c in the new last slot.
        char[] oldSeg = cloneArray(seg0);
        int len = oldSeg.length;
        seg0 = new char[len + 1];
        copyArray(oldSeg, seg0);
        setCharAt(seg0, len, c);
      }
    }
    if (t == 1) {
      if (seg1 == null) {
        seg1 = new char[1];
        setCharAt(seg1, 0, c);
      } else {
        char[] oldSeg = cloneArray(seg1);
        int len = oldSeg.length;
        seg1 = new char[len + 1];
        copyArray(oldSeg, seg1);
        setCharAt(seg1, len, c);
      }
    }
    if (t == 2) {
      if (seg2 == null) {
        seg2 = new char[1];
        setCharAt(seg2, 0, c);
      } else {
        char[] oldSeg = cloneArray(seg2);
        int len = oldSeg.length;
        seg2 = new char[len + 1];
        copyArray(oldSeg, seg2);
        setCharAt(seg2, len, c);
      }
    }
    if (t == 3) {
      if (seg3 == null) {
        seg3 = new char[1];
        setCharAt(seg3, 0, c);
      } else {
        char[] oldSeg = cloneArray(seg3);
        int len = oldSeg.length;
        seg3 = new char[len + 1];
        copyArray(oldSeg, seg3);
        setCharAt(seg3, len, c);
      }
    }
    if (t == 4) {
      if (seg4 == null) {
        seg4 = new char[1];
        setCharAt(seg4, 0, c);
      } else {
        char[] oldSeg = cloneArray(seg4);
        int len = oldSeg.length;
        seg4 = new char[len + 1];
        copyArray(oldSeg, seg4);
        setCharAt(seg4, len, c);
      }
    }
    if (t == 5) {
      if (seg5 == null) {
        seg5 = new char[1];
        setCharAt(seg5, 0, c);
      } else {
        char[] oldSeg = cloneArray(seg5);
        int len = oldSeg.length;
        seg5 = new char[len + 1];
        copyArray(oldSeg, seg5);
        setCharAt(seg5, len, c);
      }
    }
    if (t == 6) {
      if (seg6 == null) {
        seg6 = new char[1];
        setCharAt(seg6, 0, c);
      } else {
        char[] oldSeg = cloneArray(seg6);
        int len = oldSeg.length;
        seg6 = new char[len + 1];
        copyArray(oldSeg, seg6);
        setCharAt(seg6, len, c);
      }
    }
  }
  
  protected void setCharAt(char[] arr, int index, char c)
  {
    // Out-of-range writes are dropped without error, so callers must size the array first.
    if (arr.length < index + 1) {
      return;
    }
    arr[index] = c;
  }
  
  protected char getChar(char[] arr, int index) {
    // No bounds or null check; an invalid index throws ArrayIndexOutOfBoundsException and a null
    // array throws NullPointerException.
    return arr[index];
  }
  
  protected void copyArray(char[] old, char[] newArr) {
    int olen = old.length;
    int nlen = newArr.length;
    // Copies only as many chars as both arrays hold.
    for (int i = 0; (i < olen) && (i < nlen); i++) {
      newArr[i] = old[i];
    }
  }
  
  protected void splitPassword(char[] password) {
    // Clears every segment first, so an old password never survives, even when the new one is null
    // or empty.
    seg0 = null;
    seg1 = null;
    seg2 = null;
    seg3 = null;
    seg4 = null;
    seg5 = null;
    seg6 = null;
    // A null or empty password leaves all segments null, so getPassword then returns null.
    if ((password == null) || (password.length < 1)) {
      return;
    }
    int passLen = password.length;
    // Seven chars fill each segment with exactly one char, the i % 7 layout with offset 0.
    if (passLen == 7)
    {
      seg0 = new char[1];
      seg1 = new char[1];
      seg2 = new char[1];
      seg3 = new char[1];
      seg4 = new char[1];
      seg5 = new char[1];
      seg6 = new char[1];
      setCharAt(seg0, 0, password[0]);
      setCharAt(seg1, 0, password[1]);
      setCharAt(seg2, 0, password[2]);
      setCharAt(seg3, 0, password[3]);
      setCharAt(seg4, 0, password[4]);
      setCharAt(seg5, 0, password[5]);
      setCharAt(seg6, 0, password[6]);
    }
    else if (passLen < 7)
    {
      seg0 = null;
      seg1 = null;
      seg2 = null;
      seg3 = null;
      seg4 = null;
      seg5 = null;
      seg6 = null;
      // Fewer than seven chars: segment k gets password[k] and the later segments stay null; for
      // length 3, seg0 to seg2 are set and the method returns before seg3.
      seg0 = new char[1];
      setCharAt(seg0, 0, password[0]);
      if (passLen != 1) {
        seg1 = new char[1];
        setCharAt(seg1, 0, password[1]);
      } else {
        return;
      }
      if (passLen != 2) {
        seg2 = new char[1];
        setCharAt(seg2, 0, password[2]);
      } else {
        return;
      }
      if (passLen != 3) {
        seg3 = new char[1];
        setCharAt(seg3, 0, password[3]);
      } else {
        return;
      }
      if (passLen != 4) {
        seg4 = new char[1];
        setCharAt(seg4, 0, password[4]);
      } else {
        return;
      }
      if (passLen != 5) {
        seg5 = new char[1];
        setCharAt(seg5, 0, password[5]);
      } else {
        return;
      }
    } else { if (passLen > 7)
      {
        // Longer passwords are built up one char at a time, so segments 0 to (len - 1) % 7 end up
        // one char longer than the rest.
        for (int i = 0; i < passLen; i++) {
          addChar(password[i], i);
        }
      }
      return;
    }
  }
  
  /**
   * Rebuilds the password in order by asking charAt for every position up to the total segment
   * length; returns null when no segment holds a char.
   */
  protected char[] joinSegments() { int len = segmentLength();
    if (len <= 0) {
      return null;
    }
    char[] retVal = new char[len];
    for (int i = 0; i < len; i++) {
      retVal[i] = charAt(i);
    }
    return retVal;
  }
  
  /**
   * Sum of the non-null segment lengths, which equals the stored password length.
   */
  protected int segmentLength() { int len = 0;
    if (seg0 != null) {
      len += seg0.length;
    }
    if (seg1 != null) {
      len += seg1.length;
    }
    if (seg2 != null) {
      len += seg2.length;
    }
    if (seg3 != null) {
      len += seg3.length;
    }
    if (seg4 != null) {
      len += seg4.length;
    }
    if (seg5 != null) {
      len += seg5.length;
    }
    if (seg6 != null) {
      len += seg6.length;
    }
    
    return len;
  }
  
  static String getHost(URI uri) {
    if (uri == null) {
      return null;
    }
    String uriString = uri.toString();
    
    // skip the scheme prefix; the host ends at the port or the path
    int itemptr = uriString.indexOf("://") + 3;
    uriString = uriString.substring(itemptr);
    return uriString.split("[:/]", 2)[0];
  }
  
  static int getPort(URI uri) {
    if (uri == null) {
      return 0;
    }
    String uriString = uri.toString();
    
    int itemptr = uriString.indexOf("://") + 3;
    uriString = uriString.substring(itemptr).split("/", 2)[0];
    int ptr = uriString.indexOf(':');
    if (ptr < 0) {
      // no port given, as in a memory URI
      return -1;
    }
    uriString = uriString.substring(ptr + 1);
    // A non-numeric port text throws NumberFormatException.
    Integer iport = new Integer(uriString);
    return iport.intValue();
  }
  
  static String getPath(URI uri) {
    if (uri == null) {
      return null;
    }
    String uriString = uri.toString();
    
    int itemptr = uriString.indexOf("://") + 3;
    itemptr = uriString.indexOf('/', itemptr + 1) + 1;
    return itemptr == 0 ? "" : uriString.substring(itemptr, uriString.length());
  }
  
  public URI toUri() {
    String pathPrefix = AppUpdateEvent.decode("");
    // Writes the prefixed path back into the field, so the prefix stays for later calls to getPath
    // and toUri.
    if (path != null && !path.isEmpty() && !path.contains(TabPaneEvent.decode(""))) {
      path = AppUpdateEvent.decode("") + path;
    }
    try {
      return new URI(TabPaneEvent.decode("") + host + AppUpdateEvent.decode("") + port + pathPrefix + (path == null ? "" : path));
    } catch (URISyntaxException e) {
      throw new IllegalStateException(TabPaneEvent.decode(""), e);
    }
  }
  
  protected void setPath(String str)
  {
    String npath = str;
    // str must not be null; an empty str is stored unchanged.
    if (!npath.isEmpty())
    {
      if (!npath.contains(TabPaneEvent.decode(""))) {
        npath = AppUpdateEvent.decode("") + npath;
      }
    }
    path = npath;
  }
  
  public void removePath(String path) {
    // changed is set only when the path was present, so removing an absent path leaves the flag
    // unchanged.
    if (searchPath.contains(path)) {
      searchPath.remove(path);
      changed = true;
    }
  }
  
  public void addPath(String path) {
    // Ignores duplicates, so the list stays a set in insertion order.
    if (!searchPath.contains(path)) {
      searchPath.add(path);
      changed = true;
    }
  }
  
  public void setPort(int port)
  {
    this.port = port;
  }
  
  public int getPort() {
    return port;
  }
  
  public void setHost(String host)
  {
    this.host = host;
  }
  
  public String getHost() {
    return host;
  }
  
  public String getPath() {
    return path;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public String getName()
  {
    return name;
  }
  
  public void setUserName(String username)
  {
    userName = username;
  }
  
  public String getUserName()
  {
    return userName;
  }
  
  public final void setPassword(char[] password)
  {
    // Replaces any stored password; null or empty clears it.
    splitPassword(password);
  }
  
  public final char[] getPassword()
  {
    // Builds a new array on each call, so changing the result does not touch the stored segments.
    return joinSegments();
  }
  
  public void setSearchPath(List paths) {
    // Stores the caller's list itself, so later changes made through either reference are seen by
    // both; changed is not set.
    searchPath = paths;
  }
  
  public List<String> getSearchPath()
  {
    // Returns the live list; changes made through it bypass the changed flag.
    return searchPath;
  }
  
  public boolean containsPath(String path) {
    return searchPath.contains(path);
  }
  
  public void setChanged(boolean bval) {
    changed = bval;
  }
  
  public boolean isChanged() {
    return changed;
  }
  
  public void logInfo() {
    // toUri may rewrite the path field, so logging can change what getPath returns later.
    if (userName == null)
    {
      LOG.info(TabPaneEvent.decode("") + name + AppUpdateEvent.decode("") + toUri());
    }
    else LOG.info(TabPaneEvent.decode("") + name + AppUpdateEvent.decode("") + toUri() + TabPaneEvent.decode("") + userName);
  }
  
  // throws a checked Throwable from a constructor that declares none
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site and the cast is erased at run time, so
    // the original Throwable propagates unchanged, while the RuntimeException return type lets
    // callers write throw in front of the call.
    throw (T) thrown;
  }
}
