package com.iflytek.ossp.service;

/**
 * 单点登录的地址，由CustomShiroFilterFactoryBean在启动时从登录地址中解析
 */
public class ApplicationContextProvider {

	/** 认证地址 */
	public static String AUTH_URL;

	/** 登录成功后的地址 */
	public static String SUCCESS_URL;

	/** 认证后回调的服务地址 */
	public static String SERVICE_URL;
}
