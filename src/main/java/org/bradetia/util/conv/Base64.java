package org.bradetia.util.conv;

public final class Base64 {
}
