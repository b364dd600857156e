package org.bradetia.jeb.tgeb;

import org.bradetia.binding.POID;

/**
 * Parts of the TGEB implementation of early-bound objects.
 */
public final class EarlyBoundObjectTGEBImpl {

	private EarlyBoundObjectTGEBImpl() {
	}

	/**
	 * The POID of an object that is referred to but not loaded: it stands for the object until
	 * someone resolves it.
	 */
	public static class ProxyPOID<T> extends POID<T> {
		private static final long serialVersionUID = 1L;

		public ProxyPOID(POID<T> poid) {
			super(poid.getRCID(), poid.getTypeName(), poid.getName(), poid.getVersion());
		}
	}
}
