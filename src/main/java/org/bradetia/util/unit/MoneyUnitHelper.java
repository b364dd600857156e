package org.bradetia.util.unit;

import java.util.HashMap;
import java.util.Map;

import javax.measure.quantity.Quantity;
import javax.measure.unit.Unit;

import org.jscience.economics.money.Currency;

/**
 * Reads units that may be currencies.
 */
public final class MoneyUnitHelper {

	private static final Map<String, Currency> CURRENCIES = new HashMap<>();

	static {
		for (Currency c : new Currency[] { Currency.AUD, Currency.CAD, Currency.CNY, Currency.EUR, Currency.GBP,
				Currency.JPY, Currency.KRW, Currency.TWD, Currency.USD }) {
			CURRENCIES.put(c.getCode(), c);
		}
	}

	private MoneyUnitHelper() {
	}

	/**
	 * @param text an ISO 4217 currency code (three capital letters, e.g. "EUR") or any other unit
	 *             in the usual notation (e.g. "m/s")
	 * @return the unit, null for null or empty text
	 * @throws IllegalArgumentException if the text is no unit
	 */
	public static Unit<? extends Quantity> valueOf(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		String t = text.trim();
		if (t.matches("[A-Z]{3}")) {
			synchronized (CURRENCIES) {
				return CURRENCIES.computeIfAbsent(t, Currency::new);
			}
		}
		return Unit.valueOf(t);
	}
}
