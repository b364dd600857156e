package org.bradetia.appfw.framework.launcher;

import org.bradetia.util.system.RuntimeContext;

/**
 * Keeps the runtime context the launcher started in.
 */
class RuntimeContextHolder {

	static RuntimeContext runtimeContext;
}
