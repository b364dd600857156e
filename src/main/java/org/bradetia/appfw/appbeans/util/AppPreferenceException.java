/*
 * Unchecked exception for preference handling; each constructor hands its arguments to
 * RuntimeException unchanged.
 */
package org.bradetia.appfw.appbeans.util;

public class AppPreferenceException extends RuntimeException {

    private static final long serialVersionUID = 100120180810163601L;

    public AppPreferenceException(){
        super();
    }

    public AppPreferenceException(String s){
        super(s);
    }

    public AppPreferenceException(String s, Throwable t){
        super(s,t);
    }

}
