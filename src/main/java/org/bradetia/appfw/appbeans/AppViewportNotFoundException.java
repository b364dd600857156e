package org.bradetia.appfw.appbeans;

/**
 * This Exception is thrown when a viewport is not registered in the
 * DocumentPane and the viewport has been getted or removed.
 */
public class AppViewportNotFoundException extends Exception 
    {
    	
    /**
     * Creates a new instance of <code>AppViewportNotFoundException</code> without detail message.
     */
    public AppViewportNotFoundException() 
    	{
    }
    
    /**
     * Constructs an instance of <code>AppViewportNotFoundException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public AppViewportNotFoundException(String msg) 
    	{
        // The message names the missing viewport, or the root viewport when DocumentPane called it
        // without a name.
        super(msg);
    	}
    
    }
