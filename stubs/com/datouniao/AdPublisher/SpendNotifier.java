// Stand-in for the offer-wall SDK's spending callback, which no package registry serves.
package com.datouniao.AdPublisher;

public interface SpendNotifier {
	void GetSpendResponse(String currencyName, float amount);

	void GetSpendResponseFailed(String error);
}
