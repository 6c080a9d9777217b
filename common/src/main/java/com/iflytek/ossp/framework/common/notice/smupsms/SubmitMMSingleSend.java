package com.iflytek.ossp.framework.common.notice.smupsms;

/**
 * 彩讯单条发送的提交信息
 */
public class SubmitMMSingleSend {
}
