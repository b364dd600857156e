package org.bradetia.appfw.connection;

/**
 * Another name under which callers reach the decoding helper of {@link l}.
 */
public class b extends l {
}
