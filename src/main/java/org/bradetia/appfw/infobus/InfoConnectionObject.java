package org.bradetia.appfw.infobus;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;
import org.bradetia.security.auth.LDAPPrincipal;
import org.bradetia.util.CollectionsHelper;

/**
 * This class is responsible for holding information connection data.
 */
public class InfoConnectionObject implements Serializable {

    private static final Logger log = Logger.getLogger(InfoConnectionObject.class);

    /**
     * The password is not kept in one array: its characters are spread round-robin over part0 to
     * part6, character i going to part(i % 7) at index i / 7. These fields are interleaved with
     * the others and are all serialized with the object.
     */
    private char[] part0 = null;
    private String commonName;
    private char[] part2 = null;
    private String server;
    private char[] part4 = null;
    private int port;
    private char[] part6 = null;
    private String domain;
    private char[] part1 = null;
    private String user = null;
    private char[] part3 = null;
    private List<String> openContexts = new ArrayList<>();
    private char[] part5 = null;
    private boolean modified = false;
    static final long serialVersionUID = 745428319990074737L;

    /**
     * Standard constructor for a usable user authentification connection
     * object.
     *
     * @param commonName
     * @param server
     * @param port
     * @param domain
     * @param user
     * @param password
     */
    public InfoConnectionObject(String commonName,
            String server,
            int port,
            String domain,
            String user,
            char[] password) {

        this.commonName = commonName;
        this.server = server;
        this.port = port;
        this.domain = domain;
        this.user = user;
        // Goes through passwordPack; a null or empty password leaves no password set.
        setPassword(password);
    }

    /**
     * Constructor for a user authentification connection without password.
     *
     * @param commonName
     * @param server
     * @param port
     * @param domain
     * @param user
     */
    public InfoConnectionObject(String commonName,
            String server,
            int port,
            String domain,
            String user) {

        // No password is stored, so getPassword returns null for objects built this way.
        this.commonName = commonName;
        this.server = server;
        this.port = port;
        this.domain = domain;
        this.user = user;
    }

    /**
     * Constructor for an anonymous authentification connection object.
     *
     * @param commonName
     * @param server
     * @param port
     * @param domain
     */
    public InfoConnectionObject(String commonName,
            String server,
            int port,
            String domain) {

        this.commonName = commonName;
        this.server = server;
        this.port = port;
        this.domain = domain;
    }

    /**
     * Creates an anonymous authentification connection configuration.
     *
     * @param commonName
     * @param serverURI
     */
    public InfoConnectionObject(String commonName, URI serverURI) {
        this.commonName = commonName;
        // Server, port and domain are parsed from the URI text; see getServer, getPort and
        // getDomain for the layout they expect.
        this.server = getServer(serverURI);
        this.port = getPort(serverURI);
        this.domain = getDomain(serverURI);
    }

    /**
     * Creates a user authentification connection object without password.
     *
     * @param commonName
     * @param serverURI
     * @param user
     */
    public InfoConnectionObject(String commonName, URI serverURI, String user) {
        this.commonName = commonName;
        this.server = getServer(serverURI);
        this.port = getPort(serverURI);
        this.domain = getDomain(serverURI);
        this.user = user;
    }

    /**
     * Creates a user authentification connection object.
     *
     * @param commonName
     * @param serverURI
     * @param user
     * @param password
     */
    public InfoConnectionObject(String commonName,
            URI serverURI,
            String user,
            char[] password) {
        this.commonName = commonName;
        this.server = getServer(serverURI);
        this.port = getPort(serverURI);
        this.domain = getDomain(serverURI);
        this.user = user;
        setPassword(password);
    }

    /**
     * Creates a user authentification using the users subject. This is useful
     * when using a JAAS authentification.
     *
     * @param commonName
     * @param subject
     */
    public InfoConnectionObject(String commonName, Subject subject) {
        // Only the first element of each credential set is used: the first public credential as
        // user id, and the first private credential as password; the server URI comes from the
        // first LDAPPrincipal found among the principals. Credentials must be Strings, or the casts throw
        // ClassCastException.
        final Set principals = subject.getPrincipals();
        final Set publicCredentials = subject.getPublicCredentials();
        final Set privateCredentials = subject.getPrivateCredentials();

        String userId = null;
        if (publicCredentials != null && publicCredentials.size() > 0) {
            userId = (String) publicCredentials.iterator().next();
        }
        URI serverURI = null;
        // Without any LDAPPrincipal, serverURI stays null, giving server null, port 0 and
        // domain null.
        if (CollectionsHelper.isNotEmpty( principals )) {
            serverURI = ((Set<?>) principals).stream()
                            .filter( p -> LDAPPrincipal.class.isInstance( p ) )
                            .map( LDAPPrincipal.class::cast )
                            .findFirst()
                            .map( lp -> lp.getProviderURI() )
                            .orElse( null );
        }
        String password = null;
        if (privateCredentials != null && privateCredentials.size() > 0) {
            password = (String) privateCredentials.iterator().next();
        }

        this.commonName = commonName;
        this.server = getServer( serverURI );
        this.port = getPort( serverURI );
        this.domain = getDomain( serverURI );
        this.user = userId;
        if (password != null) {
            setPassword( password.toCharArray() );
        }
    }

    /**
     * Leaves every field at its default, domain included; getServerURI needs a domain to be set
     * first.
     */
    public InfoConnectionObject() {
    }

    /**
     * This method places the password into seven char arrays.
     *
     * @param password the new password that has to be stored
     */
    protected void passwordPack(char[] password) {
        // All seven parts are cleared first so no characters of a previous, longer password
        // remain.
        part0 = null;
        part2 = null;
        part4 = null;
        part6 = null;
        part1 = null;
        part3 = null;
        part5 = null;
        // Null and empty passwords end up the same, and getPassword then returns null, not an
        // empty array.
        if (password == null || password.length < 1) {
            return;
        }
        int pwl = password.length;
        // Exactly seven characters: one per part.
        if (pwl == 7) { // normal case
            part0 = new char[1];
            part2 = new char[1];
            part4 = new char[1];
            part6 = new char[1];
            part1 = new char[1];
            part3 = new char[1];
            part5 = new char[1];
            setArrayValue(part0, 0, password[0]);
            setArrayValue(part1, 0, password[1]);
            setArrayValue(part2, 0, password[2]);
            setArrayValue(part3, 0, password[3]);
            setArrayValue(part4, 0, password[4]);
            setArrayValue(part5, 0, password[5]);
            setArrayValue(part6, 0, password[6]);
        } else if (pwl < 7) { // less than 7 digits
            part2 = null;
            part4 = null;
            part6 = null;
            part1 = null;
            part3 = null;
            part5 = null;
            part0 = new char[1];
            setArrayValue(part0, 0, password[0]);
            // return here when the length is 1
            if (pwl == 1) {
                return;
            }
            part1 = new char[1];
            setArrayValue(part1, 0, password[1]);
            // return here when the length is 2
            if (pwl == 2) {
                return;
            }
            part2 = new char[1];
            setArrayValue(part2, 0, password[2]);
            // return here when the length is 3
            if (pwl == 3) {
                return;
            }
            part3 = new char[1];
            setArrayValue(part3, 0, password[3]);
            // return here when the length is 4
            if (pwl == 4) {
                return;
            }
            part4 = new char[1];
            setArrayValue(part4, 0, password[4]);
            // return here when the length is 5
            if (pwl == 5) {
                return;
            }
            part5 = new char[1];
            setArrayValue(part5, 0, password[5]);
        } else if (pwl > 7) {
            for (int i = 0; i < pwl; i++) {
                addPasswordChar(password[i], i);
            }
        }
    }

    /**
     * Appends the given password char to the one of the seven arrays selected
     * by its position modulo seven.
     *
     * @param chr
     * @param pos
     */
    protected void addPasswordChar(char chr, int pos) {
        // deltaPos becomes the largest multiple of 7 not above pos, so fieldPos is pos % 7; pos 16
        // gives deltaPos 14 and fieldPos 2. The loop covers positions up to 7 * 257 - 1.
        int deltaPos = 0;
        int imin = 0;
        for (int i = 256; i >= imin; i--) {
            if (pos >= 7 * i) {
                deltaPos = 7 * i;
                break;
            }
        }
        // Each call appends to the end of the selected part, so a character lands at index pos / 7
        // only when positions arrive in ascending order after the parts were cleared, as
        // passwordPack does.
        int fieldPos = pos - deltaPos;
        if (fieldPos == 0) {
            if (part0 == null) {
                part0 = new char[1];
                setArrayValue(part0, 0, chr);
            } else {
                // The part grows by one through a copy; earlier characters keep their indices.
                char[] copy = copyArray(part0);
                int len = copy.length;
                part0 = new char[len + 1];
                copyArrayValues(copy, part0);
                setArrayValue(part0, len, chr);
            }
        }
        if (fieldPos == 1) {
            if (part1 == null) {
                part1 = new char[1];
                setArrayValue(part1, 0, chr);
            } else {
                char[] copy = copyArray(part1);
                int len = copy.length;
                part1 = new char[len + 1];
                copyArrayValues(copy, part1);
                setArrayValue(part1, len, chr);
            }
        }
        if (fieldPos == 2) {
            if (part2 == null) {
                part2 = new char[1];
                setArrayValue(part2, 0, chr);
            } else {
                char[] copy = copyArray(part2);
                int len = copy.length;
                part2 = new char[len + 1];
                copyArrayValues(copy, part2);
                setArrayValue(part2, len, chr);
            }
        }
        if (fieldPos == 3) {
            if (part3 == null) {
                part3 = new char[1];
                setArrayValue(part3, 0, chr);
            } else {
                char[] copy = copyArray(part3);
                int len = copy.length;
                part3 = new char[len + 1];
                copyArrayValues(copy, part3);
                setArrayValue(part3, len, chr);
            }
        }
        if (fieldPos == 4) {
            if (part4 == null) {
                part4 = new char[1];
                setArrayValue(part4, 0, chr);
            } else {
                char[] copy = copyArray(part4);
                int len = copy.length;
                part4 = new char[len + 1];
                copyArrayValues(copy, part4);
                setArrayValue(part4, len, chr);
            }
        }
        if (fieldPos == 5) {
            if (part5 == null) {
                part5 = new char[1];
                setArrayValue(part5, 0, chr);
            } else {
                char[] copy = copyArray(part5);
                int len = copy.length;
                part5 = new char[len + 1];
                copyArrayValues(copy, part5);
                setArrayValue(part5, len, chr);
            }
        }
        if (fieldPos == 6) {
            if (part6 == null) {
                part6 = new char[1];
                setArrayValue(part6, 0, chr);
            } else {
                char[] copy = copyArray(part6);
                int len = copy.length;
                part6 = new char[len + 1];
                copyArrayValues(copy, part6);
                setArrayValue(part6, len, chr);
            }
        }
    }

    /**
     * Returns the actual length of the password by adding the seven array
     * lengths to get the actual password length.
     *
     * @return the actual password length
     */
    protected int passwordLength() {
        // Sum of all stored characters, equal to the length of the packed password.
        int len = 0;
        if (part0 != null) {
            len = len + part0.length;
        }
        if (part2 != null) {
            len = len + part2.length;
        }
        if (part4 != null) {
            len = len + part4.length;
        }
        if (part6 != null) {
            len = len + part6.length;
        }
        if (part1 != null) {
            len = len + part1.length;
        }
        if (part3 != null) {
            len = len + part3.length;
        }
        if (part5 != null) {
            len = len + part5.length;
        }
        return len;
    }

    /**
     * Sets the value of this array at the given position. If the position is
     * outside the array, no change is done.
     *
     * @param array
     * @param pos
     * @param value
     */
    protected void setArrayValue(char[] array, int pos, char value) {
        // Positions past the end are ignored without any signal.
        if (array.length < pos + 1) {
            return;
        }
        array[pos] = value;
    }

    /**
     * Returns the value of this array at the given position.
     *
     * @param array
     * @param pos
     * @return the value at the given position
     */
    protected char getArrayValue(char[] array, int pos) {
        // No bounds check: an index past the end of the part throws
        // ArrayIndexOutOfBoundsException.
        return array[pos];
    }

    /**
     * Copy the values of the source to target. If the length of the source is
     * larger than the target length, only the target length values are copied.
     *
     * @param source
     * @param target
     */
    protected void copyArrayValues(char[] source, char[] target) {
        int i = 0;
        int imax = source.length;
        int imax2 = target.length;
        // Copies min(source length, target length) elements; any further target slots keep their
        // values.
        if (imax2 < imax) {
            imax = imax2;
        }
        while (i < imax) {
            target[i] = source[i];
            i++;
        }
    }

    /**
     * Creates a copy of the given array
     *
     * @param array is the source array to copy
     * @return a copy of this array
     */
    protected char[] copyArray(char[] array) {
        char[] copy = new char[array.length];
        int imax = copy.length;
        for (int i = 0; i < imax; i++) {
            copy[i] = array[i];
        }
        return copy;
    }

    /**
     * This method unpacks the password and returns the original password
     * stored inside the seven arrays. If the password components are not
     * allocated, the result is null.
     *
     * @return the current password
     */
    protected char[] passwordUnpack() {
        // Returns null, not an empty array, when nothing is stored.
        int len = passwordLength();
        if (len <= 0) {
            return null;
        }
        char[] password = new char[len];
        // Position i is read back from part(i % 7) at index i / 7.
        for (int i = 0; i < len; i++) {
            password[i] = getPasswordChar(i);
        }
        return password;
    }

    /**
     * Return the char held at the given password position.
     *
     * @param pos is the requested position inside the actual password size
     * @return the actual char
     */
    protected char getPasswordChar(int pos) {
        int deltaPos = 0;
        int imin = 0;
        int posLevel = 0;
        // posLevel is pos / 7, the index inside the selected part; pos 8 reads part1[1].
        for (int i = 256; i >= imin; i--) {
            if (pos >= 7 * i) {
                deltaPos = 7 * i;
                posLevel = i;
                break;
            }
        }
        int fieldPos = pos - deltaPos;
        if (fieldPos == 0) {
            return getArrayValue(part0, posLevel);
        }
        if (fieldPos == 1) {
            return getArrayValue(part1, posLevel);
        }
        if (fieldPos == 2) {
            return getArrayValue(part2, posLevel);
        }
        if (fieldPos == 3) {
            return getArrayValue(part3, posLevel);
        }
        if (fieldPos == 4) {
            return getArrayValue(part4, posLevel);
        }
        if (fieldPos == 5) {
            return getArrayValue(part5, posLevel);
        }
        // Any other fieldPos is treated as 6.
        return getArrayValue(part6, posLevel);
    }

    /**
     * Returns the server name held in the given server URI.
     *
     * @param serverURI
     * @return the server name in the serverURI
     */
    static String getServer(URI serverURI) {
        if (serverURI == null) {
            return null;
        }
        String serverURIStr = serverURI.toString().substring(7);
        int il = serverURIStr.indexOf(':');
        return serverURIStr.substring(0, il);
    }

    /**
     * Returns the port given inside the server URI
     *
     * @param serverURI
     * @return the port inside the server URI
     */
    static int getPort(URI serverURI) {
        if (serverURI == null) {
            return 0;
        }
        // The digits between the ':' and the next '/', 389 in the example above; a missing port or
        // path, or non-digits, throws.
        String serverURIStr = serverURI.toString().substring(7);
        int is = serverURIStr.indexOf(':');
        int il = serverURIStr.indexOf('/', is + 1);
        Integer tmpI = new Integer(serverURIStr.substring(is + 1, il));
        return tmpI.intValue();
    }

    /**
     * Returns the domain string specified in the server URI
     *
     * @param serverURI
     * @return the domain string
     */
    static String getDomain(URI serverURI) {
        if (serverURI == null) {
            return null;
        }
        String serverURIStr = serverURI.toString();
        int i = serverURIStr.indexOf('/', 8);
        return serverURIStr.substring(i + 1, serverURIStr.length());
    }

    /**
     * For debugging purposes, print out the connection string and the used
     * username. The password is not printed for security reasons.
     */
    public void print() {
        // The password is never part of the log line.
        if (user == null) {
            log.info("CommonName : " + commonName + " ServerURL : " + getServerURI());
        } else {
            log.info("CommonName : " + commonName + " ServerURL : " + getServerURI() + " User : " + user);
        }
    }

    /**
     * Creates a valid server URI using the ldap protocol
     *
     * @return server URI pointing to this object
     */
    public URI getServerURI() {
        String dcStr = "/";
        // Writes back to the field: a bare "example" is stored as "dc=example" and stays so for
        // later calls. domain must be non-null.
        if (!domain.isEmpty() && !domain.contains("=")) {
            domain = "dc=" + domain;
        }
        try {
            return new URI("ldap://" + server + ":" + port + dcStr + domain);
        } catch (URISyntaxException ex) {
            throw new IllegalStateException("cannot produce a valid server URI from server, port and domain info", ex);
        }
    }

    /**
     * Returns the actual common name of this object
     *
     * @return the common name
     */
    public String getCommonName() {
        return commonName;
    }

    /**
     * Returns IP or name of the host
     *
     * @return host name or IP adress
     */
    public String getServer() {
        return server;
    }

    /**
     * Returns the port number for this connections server
     *
     * @return port number for the connections server
     */
    public int getPort() {
        return port;
    }

    /**
     * Returns the actual domain string of this object
     *
     * @return the actual domain
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Returns the user for this connection
     *
     * @return the user
     */
    public String getUser() {
        return user;
    }

    /**
     * Returns this objects password calling the {@link #passwordUnpack} method.
     *
     * @return this objects password
     */
    public final char[] getPassword() {
        // Builds a new array on each call, or returns null when no password is stored.
        return passwordUnpack();
    }

    /**
     * Stores the password calling the {@link #passwordPack} method.
     *
     * @param password is the new password that has to be set
     */
    public final void setPassword(char[] password) {
        passwordPack(password);
    }

    /**
     * Returns the actual open contexts list.
     *
     * @return the open contexts
     */
    public List<String> getOpenContexts() {
        return openContexts;
    }

    /**
     * Sets the common name of this object
     *
     * @param commonName is the new common name
     */
    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    /**
     * Sets the server name or IP adress
     *
     * @param server
     */
    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Defines the port number
     *
     * @param port
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Sets this objects domain string. A starting 'dc=' will be added if
     * missing.
     *
     * @param domain
     */
    protected void setDomain(String domain) {
        // Same prefix rule as getServerURI: "ou=x" and "" stay as given. A null domain throws
        // NullPointerException.
        if (!domain.isEmpty() && !domain.contains("=")) {
            domain = "dc=" + domain;
        }
        this.domain = domain;
    }

    /**
     * Sets this objects user name.
     *
     * @param user
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Updates the list of open contexts for this connection.
     *
     * @param openProjects
     */
    public void setOpenProjects(List openProjects) {
        // Keeps the given list itself and leaves modified unchanged.
        this.openContexts = openProjects;
    }

    /**
     * Marks this information connection as in use for the given context by
     * adding the context to the open contexts.
     *
     * @param projectName
     */
    public void addOpenContext(String projectName) {
        // Duplicates are skipped; modified is set only when the list actually changes.
        if (!openContexts.contains(projectName)) {
            openContexts.add(projectName);
            modified = true;
        }
    }

    /**
     * Removes the given context form the list of open contexts.
     *
     * @param projectName
     */
    public void removeOpenContext(String projectName) {
        // modified is set only when something was removed.
        if (openContexts.contains(projectName)) {
            openContexts.remove(projectName);
            modified = true;
        }
    }

    /**
     * Tests if the given project is in the List of project names using this
     * configuration.
     *
     * @param projectName
     * @return true if the project name is listed
     */
    public boolean contains(String projectName) {
        return openContexts.contains(projectName);
    }

    /**
     * Sets if this information connection configuration was modified. This can
     * be used to store application settings.
     *
     * @param modified
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Tests if the configuration has been modified.
     *
     * @return true if the configuration has been modified
     */
    public boolean isModified() {
        return modified;
    }
}
