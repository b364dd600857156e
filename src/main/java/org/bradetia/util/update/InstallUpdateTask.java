package org.bradetia.util.update;

public class InstallUpdateTask {
}
