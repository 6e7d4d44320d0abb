// Stand-in for the offer-wall SDK's callback for points received, which no package registry
// serves.
package com.datouniao.AdPublisher;

public interface ReceiveNotifier {
	void GetReceiveResponse(String currencyName, float receiveAmount, float totalAmount, String serverOrderID);
}
