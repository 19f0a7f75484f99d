// Stand-in for the in-app billing library's activity helper (the store's billing service can't be
// had here). It answers every purchase request as not paid; only a test's own call to
// onPurchaseStateChanged can report a purchase.
package net.robotmedia.billing.helper;

import android.app.Activity;

import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.model.Transaction;

public abstract class AbstractBillingActivity extends Activity {

	public abstract byte[] getObfuscationSalt();

	public abstract String getPublicKey();

	public abstract void onBillingChecked(boolean supported);

	public abstract void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state);

	public abstract void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response);

	/**
	 * Answers at once as unavailable, where the library asks the store's billing service.
	 */
	public void requestPurchase(String itemId) {
		onRequestPurchaseResponse(itemId, BillingRequest.ResponseCode.RESULT_BILLING_UNAVAILABLE);
	}
}
