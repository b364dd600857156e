package org.bradetia.appfw.infobus;

import java.util.Objects;

import org.apache.log4j.Logger;
import org.bradetia.directory.schema.Context;
import org.bradetia.directory.schema.Project;
import org.bradetia.util.i18n.ResourceHandler;

/**
 *  Handle to specify a Project, which can be used for storing Objects purposes.
 */
public class InfoProjectHandle {
    /**
     * Errors from the directory lookup in setContextName are logged here rather than thrown.
     */
    private final static Logger log = Logger.getLogger(InfoProjectHandle.class);
    private InfoConnection infoConnection;
    private Context context;
    private String projectName;
    private final ResourceHandler projectResource = ResourceHandler.getProjectResHandler();



    /**
     * Constructor assume the context given here is already found in the information directory
     * @param infoConnection connection to the information directory
     * @param context the context to be used
     */
    public InfoProjectHandle(InfoConnection infoConnection, Context context) {
        this.infoConnection = infoConnection;
        // No directory lookup happens here. The name is taken from the context, and a null context
        // leaves projectName null.
        setContext(context);
    }

    /**
     * Constructor try's to find projectName in the information directory
     * @param infoConnection connection to the information directory
     * @param projectName the context to be used
     */
    public InfoProjectHandle(InfoConnection infoConnection, String projectName){
        this.infoConnection = infoConnection;
        // The context is looked up only if the connection and its directory exist. Otherwise
        // context stays null and isValid() returns false.
        setContextName(projectName);
    }


    /**
     * returns just the name of the project (common name) without any local modification
     * @return project common name as it stored in inforenation directory
     */
    public String getCommonName() {
        return projectName; //note we store the commonname has the projectName
    }


    public String getConnectionAndName() {
        return getConnectionName() + " : " + getCommonName();
    }

    public String getNameAndConnection() {
        return getCommonName() + " : " + getConnectionName();
    }

    /**
     * returns the name of the project as stored in this handle
     * @return project name
     */
    public String getProjectName() {
        return projectName;
    }

    public Context getContext() {
        return context;
    }

    public InfoConnection getInfoConnection() {
        return infoConnection;
    }

    /**
     * Sets the name of the context name and also
     * the Context and checks if it is valid
     * @param projectName to be identified in information Directory
     */
    public final void setContextName(String projectName) {
        this.projectName = projectName;
        if (infoConnection != null && infoConnection.getInformationDirectory() != null) {
            try {
                this.context = infoConnection.getInformationDirectory().getContextByTypeAndName(Project.class, projectName);
            } catch (RuntimeException ex) {
                // On failure the error is logged. projectName is already set, and context is
                // cleared so it cannot belong to another project.
                this.context = null;
                log.error("while setting Project name " + projectName, ex);
            }
        }
    }

    /**
     * set the context
     * also set the name of the context for convences
     * @param context information directory context , also a valid setting the context name as a side effect
     */
    public final void setContext(Context context) {
        this.context = context;
        // A null context does not clear projectName, so the handle keeps the old name.
        if (context != null)
            this.projectName = context.getCommonName();
    }

    public void setInfoConnection(InfoConnection infoConnection) {
        this.infoConnection = infoConnection;
    }

    /**
     * get the locale depended user name of the project
    * @return locale depended project name
     */
    public String getUserProjectName() {
        if (projectName == null) return null;
        // The raw project name is the resource key for the localized name.
        return projectResource.getString(projectName);
    }



    public String getConnectionName() {
        // Every handle without a connection reports "unknown", so such handles compare equal on
        // the connection part.
        if (infoConnection == null) return "unknown";
        return infoConnection.getCommonName();
    }

    public boolean equals(InfoProjectHandle handle) {
        if (handle == null) return false;
        // Two handles match only when both the project name and the connection name are equal as
        // strings (case-sensitive). The connection objects themselves are not compared.
        if (!Objects.equals(handle.getProjectName(), this.getProjectName())) return false;
        if (handle.getConnectionName().compareTo(this.getConnectionName()) != 0) return false;
        return true;
    }

    /**
     * check if project handle is valid, for usage you have to run setContextName
     * @return true if valid
     */
    public boolean isValid() {
        // A handle is valid only when the name, the connection and the resolved context are all
        // present.
        if (projectName == null) return false;
        if (infoConnection == null) return false;
        if (context == null) return false;
        return true;
    }

}
