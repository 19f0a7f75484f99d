/*
 * Buys the item "place" as soon as the screen opens and reports the outcome to the launching
 * activity. Both outcomes use result code 1, so the caller tells them apart only by the
 * "someValue" extra. A refused request returns "jump" at once. An accepted one writes a marker
 * file, and the later PURCHASED state change writes it again and returns "ok".
 */
package com.bratator.geneatiqueMobile;

import android.content.Intent;
import android.os.Bundle;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingActivity;
import net.robotmedia.billing.model.Transaction;

public class BillingActivity extends AbstractBillingActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestPurchase("place");
	}

	@Override
	public byte[] getObfuscationSalt() {
		// Placeholder salt
		return new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	}


	@Override
	public String getPublicKey() {
		return "YOUR_BASE64_PUBLIC_KEY";
	}

	

	
	@Override
	public void onPurchaseStateChanged(String itemId,
			Transaction.PurchaseState purchaseState) {
		// si purchase
		if(purchaseState.toString().equalsIgnoreCase("PURCHASED")){
			// Writing the marker here as well as on RESULT_OK does no harm, because the file is
			// overwritten with the same text.
			writePurchase();
		Intent resultIntent = new Intent();
        resultIntent.putExtra("someValue", "ok");
        setResult(1, resultIntent);
        finish();
		}
	}

	@Override
	public void onRequestPurchaseResponse(String itemId,
			BillingRequest.ResponseCode response) {
		if(!response.toString().equalsIgnoreCase("RESULT_OK")){
		Intent resultIntent = new Intent();
        resultIntent.putExtra("someValue", "jump");
        setResult(1, resultIntent);
        finish();
		}
		else{
			// The activity stays open here, and only the PURCHASED state change finishes it.
			writePurchase();
		}
	}


	private void writePurchase() {
		File file = new File(getExternalFilesDir(null), "purchased.txt");
		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file), "UTF8"));
			writer.write("purchased");
			writer.close();

		} catch (Exception e) {
			// Write failures are only logged, so the result sent back does not depend on the file
			// existing.
			e.printStackTrace();
		}

	}


	@Override
	public void onBillingChecked(boolean supported) {
		
	}

	
}
