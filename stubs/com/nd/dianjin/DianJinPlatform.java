// Stand-in for the DianJin offer-wall SDK, which no package registry serves: the offer wall
// opens nothing here.
package com.nd.dianjin;

import android.content.Context;
import android.util.Log;

public class DianJinPlatform {

	public enum Oriention {
		SENSOR
	}

	public enum TitleStyle {
		GREEN
	}

	public static void initialize(Context context, int appId, String appKey) {
	}

	public static void showOfferWall(Context context, Oriention oriention, TitleStyle titleStyle) {
		Log.i("DianJinPlatform", "offer wall asked");
	}
}
