package org.bradetia.directory;

public class InformationServer {
}
