/*
 * Selects the IHttpClient implementation HttpLoadBalanceHelper creates; any value other than
 * NATIVE_CLIENT gives PersistentHttpClient.
 */
package com.iflytek.ossp.framework.common.httpclient;

public enum ClientType{
	NATIVE_CLIENT,
	PERSISTENT_CLIENT
}
