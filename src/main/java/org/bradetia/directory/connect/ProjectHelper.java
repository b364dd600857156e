package org.bradetia.directory.connect;

public class ProjectHelper extends ConnectionHelper {
}
