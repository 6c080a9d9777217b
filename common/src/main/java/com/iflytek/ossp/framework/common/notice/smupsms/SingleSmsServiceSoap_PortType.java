/*
 * Remote interface for the gateway's SOAP operations: single text sends, an
 * extended-service-number variant, fee messages and single multimedia sends. Each returns a
 * ResponseResult and takes a JAX-RPC LongHolder for the sequence id.
 */
package com.iflytek.ossp.framework.common.notice.smupsms;

public interface SingleSmsServiceSoap_PortType extends java.rmi.Remote {

    //短讯单条发送
    public ResponseResult sendOneSms(
            SubmitSMSingleSend smsMsg, javax.xml.rpc.holders.LongHolder smSequenceId) throws java.rmi.RemoteException;

    //短讯单条发送(扩展服务号)
    public ResponseResult sendOneSmsEx(
            SubmitSMSingleSend smsMsg, javax.xml.rpc.holders.LongHolder smSequenceId) throws java.rmi.RemoteException;

    //短讯计费信息发送
    public ResponseResult sendFeeSms(
            SubmitFeeSMS feeSms, javax.xml.rpc.holders.LongHolder smSequenceId) throws java.rmi.RemoteException;

    //彩讯单条发送
    public ResponseResult sendSingleMms(
            SubmitMMSingleSend mmsMsg, javax.xml.rpc.holders.LongHolder smSequenceId) throws java.rmi.RemoteException;
}
