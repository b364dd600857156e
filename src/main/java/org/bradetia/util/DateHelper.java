package org.bradetia.util;

public final class DateHelper {
}
