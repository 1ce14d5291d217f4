// Stands in for the in-app billing helper that the app was built with. It answers unpaid.
package com.example.dungeons.util;

public class Consts {
	public enum PurchaseState { PURCHASED }

	public enum ResponseCode { RESULT_OK, RESULT_USER_CANCELED, RESULT_DEVELOPER_ERROR }
}
