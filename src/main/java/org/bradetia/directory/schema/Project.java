package org.bradetia.directory.schema;

public class Project extends Context {
}
