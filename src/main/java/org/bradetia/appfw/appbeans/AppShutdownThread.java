/*
 * Carries an application name, an optional session handler and the shared event controller for use
 * at shutdown. The run body is empty, so starting this thread performs no work.
 */
package org.bradetia.appfw.appbeans;

import org.bradetia.appfw.infobus.InfoSessionHandler;

/**
 * Shutdown managment for Applications
 * 
*/

public class AppShutdownThread extends Thread 
{
    protected String applicationName = null;
    protected InfoSessionHandler ish = null;
    protected AppEventController apec = AppEventController.get();
	
    public AppShutdownThread() {}

    public AppShutdownThread(String applicationName, InfoSessionHandler ish) 
    {      
      if(ish != null) this.ish = ish;
      this.applicationName = applicationName;

    }

	@Override
	public void run() 
	{
 
	
	}
}
