package com.iflytek.ossp.framework.common.tcp;

/**
 * 定义响应数据包格式
 */
public  interface TCPResponse {
}
