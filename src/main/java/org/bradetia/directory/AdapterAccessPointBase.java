package org.bradetia.directory;

public abstract class AdapterAccessPointBase {
}
