package org.bradetia.appfw.infobus;

/**
 * This class handles the shut down of a
 * <code>InfoSessionHandler</code> object.
 *
 */
public class InfoSessionHandlerShutdownThread extends Thread
{
	/**
	 * Set the InfoSessionHandler object this shutdown object belongs to
	 */
	protected InfoSessionHandler handler = null;

	/**
	 * The handler is stored for run(), which does nothing with it, so starting this thread has no
	 * effect on the handler.
	 */
	public InfoSessionHandlerShutdownThread(InfoSessionHandler handler)
	{
		this.handler = handler;
	}

	/**
	 * Normally we would implement the shutdown procedure here.
	 * However, at the moment there's no clean shutdown necessary.
	 */
	public void run()
	{
		//nothing to do here at the moment
	}
}
