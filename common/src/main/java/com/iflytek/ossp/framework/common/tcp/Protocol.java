/*
 * Pluggable wire format used by TCPClient: writeData serializes a request onto the stream, and
 * readData parses the reply.
 */
package com.iflytek.ossp.framework.common.tcp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 定义TCP数据格式
 */
public interface Protocol {
	/**
	 * 设置要发送的数据
	 */
	void writeData(TCPRequest request, DataOutputStream outputStream) throws IOException;
	
	TCPResponse readData(DataInputStream inputStream) throws IOException;
}
