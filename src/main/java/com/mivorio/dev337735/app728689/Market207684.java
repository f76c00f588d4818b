/*
 * Opens the configured store link in the Amazon, Samsung or Google Play store, depending on which
 * one AppStoreUtils reports, each with a web fallback. It then sends analytics events, and always
 * sets the Market dimension and flushes.
 */
package com.mivorio.dev337735.app728689;

import android.content.Context;
import android.widget.Toast;

public class Market207684 {

	public void runIntent(Context context) {
		String url = context.getApplicationContext().getResources().getString(R.string.Market207684_sublink);

		if (AppStoreUtils.isAmazonStore()) {
			String amazonId = AppStoreUtils.toAmazonId(url);
			// An empty id means the link could not be converted, so a toast is shown instead.
			if (amazonId.length() > 0) {
				String marketUrl = "amzn://apps/" + amazonId;
				AppStoreUtils.openMarketLink(context, marketUrl, "http://www.amazon.com/gp/mas/dl/" + amazonId);
				Analytics.sendEvent("Market", marketUrl, null);
				Analytics.logEvent("Market", "Amazon");
				Analytics.dispatch();
			}
			else {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		}
		else if (AppStoreUtils.isSamsungStore()) {
			String marketUrl = AppStoreUtils.getSamsungAppsUrl(context, url);
			if (marketUrl != null && !marketUrl.equals("")) {
				AppStoreUtils.openMarketLink(context, marketUrl, marketUrl);
				Analytics.sendEvent("Market", marketUrl, null);
				Analytics.logEvent("Market", "Samsung Apps");
				Analytics.dispatch();
			}
		}
		else {
			String marketUrl = "market://" + url;
			String webUrl = "http://play.google.com/store/";
			if (url.startsWith("details?") || url.startsWith("developer?")) {
				webUrl += "apps/";
			}
			else if (url.startsWith("dev?")) {
				webUrl = "https://play.google.com/store/apps/";
			}
			webUrl += url;
			AppStoreUtils.openMarketLink(context, marketUrl, webUrl);
			Analytics.sendEvent("Market", marketUrl, null);
			Analytics.logEvent("Market", "Google Play");
			Analytics.dispatch();
		}

		Analytics.setCustomDimension("Market");
		Analytics.flush();
	}
}
