package com.iflytek.ossp.framework.common.notice.smupsms;

/**
 * 短讯计费信息
 */
public class SubmitFeeSMS {
}
