package org.bradetia.util;

public class TimeStamp {
}
