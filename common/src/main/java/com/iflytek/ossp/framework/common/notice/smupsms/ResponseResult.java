/*
 * Bean with one property, returnCode, which the SOAP stub fills through its bean deserializer
 * mapping.
 */
package com.iflytek.ossp.framework.common.notice.smupsms;

/**
 * 短讯服务的应答，返回码000000表示成功
 */
public class ResponseResult {
    private String returnCode;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
}
