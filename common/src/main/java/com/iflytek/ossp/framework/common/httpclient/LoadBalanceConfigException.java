/*
 * Checked exception that HttpLoadBalanceHelper throws when a server entry in its config has more
 * than one tilde.
 */
package com.iflytek.ossp.framework.common.httpclient;

public class LoadBalanceConfigException extends Exception{
	private static final long serialVersionUID = 1323708336857213669L;

	public LoadBalanceConfigException(String msg){
		 super(msg);
	  }
	  
	  public LoadBalanceConfigException(Throwable cause) {
		  super(cause);
	  }
}
