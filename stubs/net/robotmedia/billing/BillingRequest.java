// Stand-in for the in-app billing library: the response codes of a purchase request.
package net.robotmedia.billing;

public class BillingRequest {
	public enum ResponseCode {
		/**
		 * The library has more codes.
		 */
		RESULT_OK, RESULT_BILLING_UNAVAILABLE
	}
}
