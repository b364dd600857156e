/*
 * Minimal plugin whose class the restart sample passes to PooledPublisher.setApplicationDetails.
 * open does nothing and prepareForClose always returns true, so this plugin never blocks closing.
 * update and updateActions always throw UnsupportedOperationException, so callers must not invoke
 * them.
 */
package org.bradetia.appfw.framework.sample;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.PluginBase;
import org.bradetia.appfw.plugin.PluginManager;

public class SamplePlugin extends PluginBase {

        private static final Logger log = Logger.getLogger(SamplePlugin.class);

        public SamplePlugin(PluginManager pluginManager, String name, String[] args) {
                super(pluginManager, name, args);
        }

        @Override
        public void open() throws IllegalStateException {
                //do nothing                
        }

        @Override
        public boolean prepareForClose() throws IllegalStateException {
                return true;
        }

        @Override
        public void update() {
                throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public void updateActions() {
                throw new UnsupportedOperationException("Not supported yet.");
        }
}
