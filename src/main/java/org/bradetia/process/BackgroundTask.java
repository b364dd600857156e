package org.bradetia.process;

public class BackgroundTask {
}
