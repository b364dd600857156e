package org.bradetia.util.conv;

public final class JResWords {
}
