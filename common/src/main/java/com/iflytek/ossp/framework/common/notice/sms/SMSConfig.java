/*
 * Holds SMS gateway settings (server IP, port, app ID, encoding and timeout) as a mutable bean.
 * getConfigFromProperties builds one from the classpath file
 * config/smupsms/ossp-smupsms-<fileid>.properties and fills in defaults for any missing key. The
 * encoding is stored as encode and read back through getEncoding.
 */
package com.iflytek.ossp.framework.common.notice.sms;

import com.iflytek.ossp.framework.common.resource.ResourceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

/**
 * 短信配置类
 */
public class SMSConfig {
	/**
	 * 短信网关端口号
	 */
	public int getPort() {
		return port;
	}
	/**
	 * 接入号
	 * @return 接入号
	 */
	public String getAppId() {
		return appId;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public void setEncode(String encode) {
		this.encode = encode;
	}
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
	/**
	 * 编码方式
	 * @return 短信编码
	 */
	public String getEncoding() {
		return this.encode;
	}
	/**
	 * 超时时间
	 * @return 超时时间
	 */
	public int getTimeOut() {
		return this.timeOut;
	}
	/**
	 * -1 stays only when a config is built without setPort. getConfigFromProperties always sets a
	 * value.
	 */
	private int port = -1;
	private String appId;
	private String ip;
	public String getIp() {
		return ip;
	}
	private String encode;
	private int timeOut = -1;
	
	private static String MESSAGE_SERVER_IP = "messageServerIp";
	private static String MESSAGE_SERVER_PORT = "messageServerPort";
	private static String APPID = "appID";
	private static String MESSAGE_ENCODE = "messageEncode";
	private static String MESSAGE_TIMEOUT = "messageTimeOut";
	public static SMSConfig getConfigFromProperties(String fileid) throws IOException, URISyntaxException
	{
		SMSConfig config = new SMSConfig();
		URL url = ResourceUtils.loadResource("classpath:config/smupsms/ossp-smupsms-"+fileid+".properties");
		// The resource is opened as a plain file through its URL path, so it must exist on disk
		// rather than inside a jar. URL.getFile does not decode escapes, so a path with a space,
		// written as "%20", is not found.
		String fileName = url.getFile();
		
		//读取短信服务器配置，初始化短信工具类
		Properties properties  = new Properties();
		FileInputStream in = new FileInputStream(new File(fileName));
		try {
			properties.load(in);
		} finally {
			// The finally block closes the stream even when load throws.
			in.close();
		}
		config.setAppId(properties.getProperty(APPID,"YOUR_APP_ID"));
		config.setEncode(properties.getProperty(MESSAGE_ENCODE,"GBK"));
		config.setIp(properties.getProperty(MESSAGE_SERVER_IP, "127.0.0.1"));
		// A missing key takes its default, so a file without messageServerPort gives port 1235. A
		// present but non-numeric value throws NumberFormatException.
		config.setPort(Integer.parseInt(properties.getProperty(MESSAGE_SERVER_PORT,"1235")));
		config.setTimeOut(Integer.parseInt(properties.getProperty(MESSAGE_TIMEOUT,"15000")));
		return config ;
	}
}
