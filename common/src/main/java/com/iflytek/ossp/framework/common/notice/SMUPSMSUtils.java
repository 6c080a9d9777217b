/*
 * Sends single SMS messages through a SOAP web-service client. initialize stores the
 * configuration, writes the service endpoint from it into the locator's static address field, and
 * creates the locator. sendMsg asks the locator for a port and builds a request from the stored
 * configuration plus the caller's number and text. It then calls sendOneSms and reports success
 * only for the return code "000000". Both static fields are null until initialize runs, so sendMsg
 * must come after it.
 */
package com.iflytek.ossp.framework.common.notice;

import com.iflytek.ossp.framework.common.notice.smupsms.ResponseResult;
import com.iflytek.ossp.framework.common.notice.smupsms.SMUPSMSConfig;
import com.iflytek.ossp.framework.common.notice.smupsms.SingleSmsService;
import com.iflytek.ossp.framework.common.notice.smupsms.SingleSmsServiceLocator;
import com.iflytek.ossp.framework.common.notice.smupsms.SingleSmsServiceSoap_PortType;
import com.iflytek.ossp.framework.common.notice.smupsms.SubmitSMSingleSend;
import com.iflytek.ossp.framework.common.utils.DateUtils;

import java.rmi.RemoteException;
import java.util.Calendar;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.holders.LongHolder;

import org.apache.commons.lang.StringUtils;

/**
 * UPSMS短信处理工具类
 */
public class SMUPSMSUtils {
	private static SingleSmsService smsService;
	private static SMUPSMSConfig senderConfig;
	/**
	 * 初始化配置
	 */
	public synchronized static void initialize(SMUPSMSConfig senderConfig) {
		SMUPSMSUtils.senderConfig = senderConfig;
		// The address is written to a static field shared by every locator before this locator is
		// created.
		SingleSmsServiceLocator.SingleSmsServiceSoap_address = SMUPSMSUtils.senderConfig.getSmWebServiceUri();
		smsService = new SingleSmsServiceLocator();
	}
	/**
	 * 发送短信
	 * @param toCaller 接收号码
	 * @param content 短信内容
	 * @return 返回码为000000时返回true
	 */
	public static boolean sendMsg(String toCaller, String content) throws ServiceException, RemoteException {
		boolean ret = false;
		SingleSmsServiceSoap_PortType op = smsService.getSingleSmsServiceSoap();
		SubmitSMSingleSend info = SMUPSMSUtils.generateSimpleSendInfo(toCaller, content);
		// A JAX-RPC out parameter that the service fills with a send ID; this method does not read
		// it.
		LongHolder sendID = new LongHolder();
		ResponseResult res = op.sendOneSms(info, sendID);
		// StringUtils.equals treats null as unequal, so a null response or a null return code both
		// give false.
		if(res != null && StringUtils.equals(res.getReturnCode(),"000000")){
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Builds the request from the configuration and the arguments. The fee ID and priority strings
	 * are parsed as integers, so a non-numeric value throws NumberFormatException here. The valid
	 * window runs from now until one day later.
	 */
	private static SubmitSMSingleSend generateSimpleSendInfo(String toCaller, String content){
		SubmitSMSingleSend info = new SubmitSMSingleSend();
		//短信息单个提交接口的短信提交信息，信息的初始化设置
		info.setDestAddr(toCaller);
		info.setServiceFeeID(Integer.parseInt(senderConfig.getServiceFeeID()));
		info.setEncodingType("0");
		info.setSendType("0");
		info.setInterval(2);
		info.setIsNeedBalckList("0");
		info.setSendPriority(Integer.parseInt(senderConfig.getPriority()));
		info.setMaxSendCount(2);
		info.setBusinessNo(senderConfig.getBusinessNo());
		info.setSPNumber(senderConfig.getSpNumber());
		info.setMsgContent(content);
		Calendar now = Calendar.getInstance();
		info.setValidBeginDateTime(now);
		// A separate Calendar instance is used, so that if addDay changes the calendar it is
		// given, the begin time already set is not moved.
		Calendar tomorrow = DateUtils.addDay(Calendar.getInstance(), 1);
		info.setValidEndDateTime(tomorrow);
		return info;
	}
}
