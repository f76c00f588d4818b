/*
 * Base class for interstitial ad helpers. Subclasses report the ad state and load and ready
 * checks, and call onAdShown or onAdDismissed. show stores an action, and the state decides
 * whether it runs at once, right after the request, when the ad appears or when it closes. The
 * class also holds static audio state that a nested broadcast receiver updates.
 */
package com.mivorio.dev337735.app728689;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
	boolean enabled = true;

	private Runnable pendingAction;

	/**
	 * Clears the action after running it, so each stored action runs at most once even if several
	 * paths reach here.
	 */
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}

	protected abstract int getAdState();

	protected abstract boolean canShowAd(Activity activity) ;

	/**
	 * Returns whether an ad was ready; when none is, the action runs at once and false is
	 * returned.
	 */
	public final boolean show(Runnable act) {
		pendingAction = act;
		if (getAdState() == AdState.IMMEDIATE) {
			runPendingAction();
			AdHelper.onInterstitialFinished();
		}

		boolean adReady = isAdReady();
		if (!adReady || getAdState() == AdState.AFTER_REQUEST) {
			runPendingAction();
			AdHelper.onInterstitialFinished();
		}

		return adReady;
	}

	protected abstract boolean isAdLoaded();

	protected abstract boolean isAdReady();

	protected abstract void loadAd();

	protected void onAdClosed() {
	}

	/**
	 * Runs the action only in the ON_SHOWN state, but always tells AdHelper the interstitial
	 * finished.
	 */
	protected final void onAdShown() {
		if (getAdState() == AdState.ON_SHOWN) {
			runPendingAction();
		}
		AdHelper.onInterstitialFinished();
	}

	protected final void onAdDismissed() {
		if (getAdState() == AdState.ON_DISMISSED) {
			runPendingAction();
		}
		AdHelper.onInterstitialFinished();
	}

	static Context appContext;
	static AudioServiceReceiver receiver;
	static AudioItem lastItem;
	static boolean resumable;

	public static class AudioServiceReceiver extends BroadcastReceiver {

		/**
		 * When the state extra names Paused and resumable is set, saves the item extra into
		 * lastItem and clears resumable, so only the first pause is captured.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("".equals(intent.getAction())) {
					String stateInfo = intent.getStringExtra("");
					switch (AudioPlayback.AudioState.valueOf(stateInfo)) {
						case Paused:
							if (resumable) {
								lastItem = intent.getParcelableExtra("");
								resumable = false;
							}
							break;
						default:
							break;
					}
				}
			}
		}
	}
}
