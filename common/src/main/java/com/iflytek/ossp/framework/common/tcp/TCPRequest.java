package com.iflytek.ossp.framework.common.tcp;

/**
 * 定义发送命令数据包格式
 *
 */
public interface TCPRequest {
}
