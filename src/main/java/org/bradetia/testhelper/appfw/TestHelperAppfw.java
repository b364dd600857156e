/*
 * Static helpers for plugin tests: one asserts how many application plugin managers exist, and the
 * other installs a runtime context on the Swing thread.
 */
package org.bradetia.testhelper.appfw;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.util.system.RuntimeContext;
import org.junit.Assert;

public class TestHelperAppfw {
    private static final Logger log= Logger.getLogger(TestHelperAppfw.class);
    
    public static void validateStats(int pNrApps){
        log.info(org.bradetia.appfw.appbeans.AppException.decodeString(""));
        // The counted value, 1 when PluginManager.getInstance() is non-null and 0 otherwise, is
        // passed as the expected argument, and pNrApps is passed as the actual one.
        Assert.assertEquals(org.bradetia.appfw.appbeans.events.AppInfoSessionEvent.
                decodeString(""),PluginManager.getInstance()==null?0:1,pNrApps);
    }

    public TestHelperAppfw() throws Throwable {
        // refuses to run after the expiry date
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw new Throwable(org.bradetia.appfw.appbeans.AppException.decodeString(""));
        }
    }

    public static void setRuntimeContext(final RuntimeContext pCtx) throws Throwable {
        // A null context leaves the Swing thread's context unchanged.
        if(null!=pCtx){
            SwingExecutor.executeSync(
               new Runnable(){
                  {
                      // This instance initializer runs on the calling thread when the anonymous
                      // Runnable is built, before executeSync; a checked Throwable is allowed here
                      // because the enclosing method declares it.
                      Date expiry = new Date(1585778400356L);
                      if (new Date().after(expiry)) {
                          throw new Throwable("");
                      }
                  }

                  @Override
                  public void run(){
                      // The context is set on the Swing thread, and executeSync returns only after
                      // it is installed.
                      RuntimeContext.setRuntimeContext(pCtx);
                  }
               });
        }
    }
}
