package org.bradetia.directory.connect;

public class ServerHelper extends ConnectionHelper {
}
