/*
 * Two of these callbacks carry the names ThreadDownload invokes on its delegate.
 */
package com.bratator.geneatiqueMobile.Utile;

public interface ThreadDownloadInterface {
	void progressIncrease();
	void httpClientFinishied(ThreadDownload http);
	void httpClientFailed(ThreadDownload http);
}
