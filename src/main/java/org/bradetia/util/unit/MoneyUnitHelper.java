package org.bradetia.util.unit;

public final class MoneyUnitHelper {
}
