// Stand-in for the offer-wall SDK's connection, which no package registry serves. It keeps the
// points account of the running app here instead of on the SDK's server: the balance starts at
// 0, and only a test's own call to awardPoints adds to it. The offer wall opens nothing.
package com.datouniao.AdPublisher;

import android.content.Context;
import android.util.Log;

public class AppConnect {
	private static final String CURRENCY = "points";
	private static AppConnect instance;

	private final Context application;
	private AppConfig config;
	private float balance;
	private int orders;

	private AppConnect(Context application) {
		this.application = application;
	}

	/**
	 * One account for each running application.
	 */
	public static AppConnect getInstance(AppConfig config) {
		Context application = config.getCtx().getApplicationContext();
		if (instance == null || instance.application != application) {
			instance = new AppConnect(application);
		}
		instance.config = config;
		return instance;
	}

	public void GetAmount(GetAmountNotifier notifier) {
		notifier.GetAmountResponse(CURRENCY, balance);
	}

	public void SpendAmount(float amount, SpendNotifier notifier) {
		if (amount > balance) {
			notifier.GetSpendResponseFailed("balance " + balance + " is below " + amount);
		} else {
			balance -= amount;
			notifier.GetSpendResponse(CURRENCY, balance);
		}
	}

	public void ShowAdsOffers() {
		Log.i("AppConnect", "offer wall asked");
	}

	/**
	 * Adds points to the account of the running app and tells the ReceiveNotifier, as the
	 * SDK's server does when an offer is done.
	 */
	public static void awardPoints(float amount) {
		instance.balance += amount;
		instance.config.getReceiveNotifier().GetReceiveResponse(CURRENCY, amount, instance.balance,
				"order-" + ++instance.orders);
	}
}
