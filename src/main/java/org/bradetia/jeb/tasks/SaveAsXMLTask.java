package org.bradetia.jeb.tasks;

public class SaveAsXMLTask {
}
