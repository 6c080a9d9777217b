/*
 * Bean for one short message submission, carrying destination, content, fee and sending options
 * and a validity window. The SOAP stub maps it with Axis bean serializers, so the property names
 * on the wire come from these getter and setter names.
 */
package com.iflytek.ossp.framework.common.notice.smupsms;

/**
 * 短讯单条发送的提交信息
 */
public class SubmitSMSingleSend {
    private String destAddr;
    /**
     * Unset int fields stay 0, while unset String and Calendar fields stay null.
     */
    private int serviceFeeID;
    private String encodingType;
    private String sendType;
    private int interval;
    private String isNeedBalckList;
    private int sendPriority;
    private int maxSendCount;
    private String businessNo;
    /**
     * JavaBeans introspection keeps SPNumber as the property name because its first two letters
     * are upper case; renaming getSPNumber or setSPNumber changes that name.
     */
    private String SPNumber;
    private String msgContent;
    /**
     * Both Calendar fields keep the caller's object, so changing it later, for example with
     * DateUtils.addDay, also changes the submission.
     */
    private java.util.Calendar validBeginDateTime;
    private java.util.Calendar validEndDateTime;

    public String getDestAddr() {
        return destAddr;
    }

    public void setDestAddr(String destAddr) {
        this.destAddr = destAddr;
    }

    public int getServiceFeeID() {
        return serviceFeeID;
    }

    public void setServiceFeeID(int serviceFeeID) {
        this.serviceFeeID = serviceFeeID;
    }

    public String getEncodingType() {
        return encodingType;
    }

    public void setEncodingType(String encodingType) {
        this.encodingType = encodingType;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getIsNeedBalckList() {
        return isNeedBalckList;
    }

    public void setIsNeedBalckList(String isNeedBalckList) {
        this.isNeedBalckList = isNeedBalckList;
    }

    public int getSendPriority() {
        return sendPriority;
    }

    public void setSendPriority(int sendPriority) {
        this.sendPriority = sendPriority;
    }

    public int getMaxSendCount() {
        return maxSendCount;
    }

    public void setMaxSendCount(int maxSendCount) {
        this.maxSendCount = maxSendCount;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public String getSPNumber() {
        return SPNumber;
    }

    public void setSPNumber(String SPNumber) {
        this.SPNumber = SPNumber;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public java.util.Calendar getValidBeginDateTime() {
        return validBeginDateTime;
    }

    public void setValidBeginDateTime(java.util.Calendar validBeginDateTime) {
        this.validBeginDateTime = validBeginDateTime;
    }

    public java.util.Calendar getValidEndDateTime() {
        return validEndDateTime;
    }

    public void setValidEndDateTime(java.util.Calendar validEndDateTime) {
        this.validEndDateTime = validEndDateTime;
    }
}
