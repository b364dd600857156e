package org.bradetia.util.progress;

public interface ProgressListener {
}
