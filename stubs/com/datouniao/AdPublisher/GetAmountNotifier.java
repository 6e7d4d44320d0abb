// Stand-in for the offer-wall SDK's balance callback, which no package registry serves.
package com.datouniao.AdPublisher;

public interface GetAmountNotifier {
	void GetAmountResponse(String currencyName, float amount);

	void GetAmountResponseFailed(String error);
}
