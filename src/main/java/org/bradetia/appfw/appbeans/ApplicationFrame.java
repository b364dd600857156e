package org.bradetia.appfw.appbeans;

/**
 * A main frame that names its application (AppFrame).
 */
public interface ApplicationFrame {

	String getAppName();
}
