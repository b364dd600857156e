/*
 * Delegates comparison and collation keys to the default locale's collator, which is fetched once
 * when the instance is created.
 */
package org.bradetia.util;

import java.text.CollationKey;
import java.text.Collator;

/**
 * Orders texts the way the default locale sorts them.
 */
public class DefaultCollator extends Collator {

	private final Collator collator = Collator.getInstance();

	@Override
	public int compare(String source, String target) {
		return collator.compare(source, target);
	}

	@Override
	public CollationKey getCollationKey(String source) {
		return collator.getCollationKey(source);
	}

	@Override
	public int hashCode() {
		return collator.hashCode();
	}

	@Override
	public boolean equals(Object that) {
		// Any two DefaultCollator instances count as equal, whatever locale their wrapped
		// collators were made for.
		return that instanceof DefaultCollator;
	}
}
