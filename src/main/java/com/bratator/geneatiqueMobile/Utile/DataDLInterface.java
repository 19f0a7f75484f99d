package com.bratator.geneatiqueMobile.Utile;

import android.app.Activity;

/**
 * Hooks around a DataDL download; errorDL tells that it failed. getMyActiviy supplies the Activity to work with.
 */
public interface DataDLInterface {
	void beforeDL();
	void afterDL(DataDL dL);
	void errorDL(DataDL dL);
	Activity getMyActiviy();
}
