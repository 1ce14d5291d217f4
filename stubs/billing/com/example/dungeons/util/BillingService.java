// Stands in for the in-app billing helper that the app was built with. It answers unpaid.
// A purchase request is answered RESULT_USER_CANCELED through the registered observer, on its
// Handler, and never PURCHASED.
package com.example.dungeons.util;

import android.content.Context;

public class BillingService {
	Context mContext;

	public static class RequestPurchase {
		public final String mProductId;

		RequestPurchase( String productId )
		{
			mProductId = productId;
		}
	}

	public static class RestoreTransactions {
	}

	public void setContext( Context context )
	{
		mContext = context;
	}

	public boolean checkBillingSupported()
	{
		return checkBillingSupported( null );
	}

	public boolean checkBillingSupported( final String type )
	{
		final PurchaseObserver observer = ResponseHandler.sPurchaseObserver;
		return observer.mHandler.post( new Runnable() {
			public void run() {
				observer.onBillingSupported( true, type );
			}
		});
	}

	public boolean requestPurchase( final String productId, String type, final String payload )
	{
		final PurchaseObserver observer = ResponseHandler.sPurchaseObserver;
		return observer.mHandler.post( new Runnable() {
			public void run() {
				observer.onRequestPurchaseResponse( new RequestPurchase( productId ), Consts.ResponseCode.RESULT_USER_CANCELED );
			}
		});
	}
}
