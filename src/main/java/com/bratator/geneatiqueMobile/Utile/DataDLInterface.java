package com.bratator.geneatiqueMobile.Utile;

import android.app.Activity;

/**
 * Hooks around a DataDL download. getMyActiviy supplies the Activity to work with.
 */
public interface DataDLInterface {
	void beforeDL();
	void afterDL(DataDL dL);
	Activity getMyActiviy();
}
