package org.bradetia.util.update;

public class FindLatestValidLocalUpdateFileTask {
}
