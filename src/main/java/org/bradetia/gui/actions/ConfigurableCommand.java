/*
 * A Command variant that also exposes its settings as a ParameterContext.
 */
package org.bradetia.gui.actions;

import org.bradetia.util.ParameterContext;

public interface ConfigurableCommand extends Command{

    ParameterContext getConfig();

}
