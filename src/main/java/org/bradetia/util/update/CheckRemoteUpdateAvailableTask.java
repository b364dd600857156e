package org.bradetia.util.update;

public class CheckRemoteUpdateAvailableTask {
}
