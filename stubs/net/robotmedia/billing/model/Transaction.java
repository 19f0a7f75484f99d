// Stand-in for the in-app billing library: the state of a purchase.
package net.robotmedia.billing.model;

public class Transaction {
	public enum PurchaseState {
		/**
		 * The library also has REFUNDED.
		 */
		PURCHASED, CANCELLED
	}
}
