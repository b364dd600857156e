/*
 * Starts the plugin manager for the project tree: appends a --plugins option pointing at the
 * plugin's plugins.xml resource to the command-line arguments, then registers the application
 * details with PooledPublisher first.
 */
package org.bradetia.appfw.plugin.projectTree.framework;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bradetia.appfw.plugin.demo.PluginManagerStarter;
import org.bradetia.directory.PooledPublisher;

public class ProjectTreeStarter {

    public static void main(String[] args) throws Throwable {
        List<String> argList = new ArrayList<String>(Arrays.asList(args));
        argList.add("--plugins");
        argList.add(ProjectTreePlugin.class.getResource("plugins.xml")
                .toExternalForm());

        PooledPublisher.setApplicationDetails(
            "Project Tree", ProjectTreeStarter.class, "1",
            ProjectTreeStarter.class, "1");
        PooledPublisher.extractRevision("$Revision: $");

        // argList has two more entries than args, so toArray allocates a new array instead of
        // filling args.
        new PluginManagerStarter(argList.toArray(args));
    }

}
