// Stand-in for the offer-wall SDK's settings, which no package registry serves: holds what
// MainMenuActivity sets.
package com.datouniao.AdPublisher;

import android.content.Context;

public class AppConfig {
	private Context ctx;
	private ReceiveNotifier receiveNotifier;

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	Context getCtx() {
		return ctx;
	}

	public void setReceiveNotifier(ReceiveNotifier receiveNotifier) {
		this.receiveNotifier = receiveNotifier;
	}

	ReceiveNotifier getReceiveNotifier() {
		return receiveNotifier;
	}

	public void setClientUserID(String clientUserID) {
	}
}
