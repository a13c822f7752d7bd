/*
 * Collects the server base URIs, request paths and parameter names, plus two separate code sets:
 * Server.Code for the server's JSON code field and SDKCode for the values passed to SDK callbacks.
 */
package com.evvodor.cohesivesdk;

public class Constants {

	public final static String BASE_SERVER_URI="https://main-server.example";
	public final static String BASE_DEV_SERVER_URI="https://dev-server.example";

	public final static String MODEL_REG="/v1/sdk/login.do";
	public final static String MODEL_GEN_ORDER="/v1/order/generate.do";

	public final static String MODEL_TEN_PAY="/v1/sdk/ten_init_pay.do";
	
	public class Keys{
		public final static String KEY_ORDER_ID="orderId";
		public final static String KEY_AMOUNT="amount";
		public final static String KEY_PRODUCT="product";
	}
	
	public class Server{
		public class Code{
			/**
			 * Compared with optInt of the code field; a missing field reads as 0 and so never
			 * matches.
			 */
			public final static int OK=100000;
		}
		public class Keys{
			public final static String STATUS_CODE="code";
			public final static String DATA="data";
			public final static String RQT_APPID="appId";
			public final static String RQT_CHANNEL="channel";
		}
	}
	
	public class SDKCode{
		/**
		 * Distinct from Server.Code.OK: the server replies with 100000, while callbacks receive
		 * 200.
		 */
		public final static int OK=200;
		public final static int USER_SESSION_INVALID=500;
	}
}
