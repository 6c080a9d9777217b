package com.iflytek.ossp.framework.common.configuration;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.commons.configuration.ConfigurationException;

/**
 * 配置文件监听器
 */
interface ConfigurationFileListener {
	
	/**
	 * 更新配置文件
	 * @param filepath 配置文件路径
	 */
	public void update(String filepath) throws IOException, URISyntaxException, ConfigurationException;
	
}
