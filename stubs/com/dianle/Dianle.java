// Stand-in for the Dianle offer-wall SDK, which no package registry serves: the offer wall
// opens nothing here.
package com.dianle;

import android.content.Context;
import android.util.Log;

public class Dianle {
	public static void initDianleContext(Context ctx, String appKey) {
	}

	public static void showOffers() {
		Log.i("Dianle", "offer wall asked");
	}
}
