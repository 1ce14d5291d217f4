// Stands in for the in-app billing helper that the app was built with. It answers unpaid.
package com.example.dungeons.util;

public class ResponseHandler {
	static PurchaseObserver sPurchaseObserver;

	public static void register( PurchaseObserver observer )
	{
		sPurchaseObserver = observer;
	}
}
