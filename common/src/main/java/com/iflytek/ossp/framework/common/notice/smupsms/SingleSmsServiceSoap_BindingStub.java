/*
 * Calls four short message operations on an Axis endpoint. Each public method names an operation
 * and its wrapper parameter, and invoke builds the operation description, a fresh Call and bean
 * type mappings on every request. It then sends the single input bean and returns a
 * ResponseResult, writing the long sequence number into the caller's holder. Subclasses change
 * only the SOAP version, through getSOAPVersion.
 */
package com.iflytek.ossp.framework.common.notice.smupsms;

import javax.xml.namespace.QName;

import org.apache.axis.AxisEngine;
import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

/**
 * SingleSmsService的SOAP 1.1客户端，document/literal wrapped方式调用
 */
public class SingleSmsServiceSoap_BindingStub extends org.apache.axis.client.Stub implements SingleSmsServiceSoap_PortType {

    /**
     * Shared by the parameter and type QNames, the operation and return element names and the
     * SOAPAction value.
     */
    private static final String NAMESPACE = "http://tempuri.org/";

    /**
     * Only stores the endpoint and service; no operation is described until invoke runs.
     */
    public SingleSmsServiceSoap_BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        super.cachedEndpoint = endpointURL;
        super.service = service;
    }

    /**
     * Read by invoke on every call; SingleSmsServiceSoap12Stub overrides it.
     */
    protected SOAPConstants getSOAPVersion() {
        return SOAPConstants.SOAP11_CONSTANTS;
    }

    public ResponseResult sendOneSms(SubmitSMSingleSend smsMsg, javax.xml.rpc.holders.LongHolder smSequenceId) throws java.rmi.RemoteException {
        return invoke("SendOneSms", "smsMsg", smsMsg, smSequenceId);
    }

    public ResponseResult sendOneSmsEx(SubmitSMSingleSend smsMsg, javax.xml.rpc.holders.LongHolder smSequenceId) throws java.rmi.RemoteException {
        return invoke("SendOneSmsEx", "smsMsg", smsMsg, smSequenceId);
    }

    public ResponseResult sendFeeSms(SubmitFeeSMS feeSms, javax.xml.rpc.holders.LongHolder smSequenceId) throws java.rmi.RemoteException {
        return invoke("SendFeeSms", "feeSms", feeSms, smSequenceId);
    }

    public ResponseResult sendSingleMms(SubmitMMSingleSend mmsMsg, javax.xml.rpc.holders.LongHolder smSequenceId) throws java.rmi.RemoteException {
        return invoke("SendSingleMms", "mmsMsg", mmsMsg, smSequenceId);
    }

    /**
     * 发送一个操作：参数以bean方式序列化，返回的序列号写入smSequenceId
     */
    private ResponseResult invoke(String operation, String paramName, Object param, javax.xml.rpc.holders.LongHolder smSequenceId) throws java.rmi.RemoteException {
        // The schema type is named after the bean's simple class name, e.g. SubmitFeeSMS maps to
        // type SubmitFeeSMS in NAMESPACE; a null param fails here with NullPointerException.
        QName paramType = new QName(NAMESPACE, param.getClass().getSimpleName());
        QName resultType = new QName(NAMESPACE, "ResponseResult");
        QName sequenceName = new QName(NAMESPACE, "smSequenceId");
        OperationDesc oper = new OperationDesc();
        oper.setName(operation);
        oper.addParameter(new ParameterDesc(new QName(NAMESPACE, paramName), ParameterDesc.IN, paramType, param.getClass(), false, false));
        // smSequenceId is declared as an xsd:long OUT parameter, so it arrives through
        // getOutputParams, not as the return value.
        oper.addParameter(new ParameterDesc(sequenceName, ParameterDesc.OUT, Constants.XSD_LONG, long.class, false, false));
        oper.setReturnType(resultType);
        oper.setReturnClass(ResponseResult.class);
        // The result element is the operation name plus "Result", e.g. SendOneSms reads
        // SendOneSmsResult.
        oper.setReturnQName(new QName(NAMESPACE, operation + "Result"));
        oper.setStyle(Style.WRAPPED);
        oper.setUse(Use.LITERAL);
        try {
            Call call = _createCall();
            call.setTargetEndpointAddress(cachedEndpoint);
            call.setOperation(oper);
            call.setUseSOAPAction(true);
            // SOAPAction is NAMESPACE followed by the operation name, e.g. NAMESPACE +
            // "SendFeeSms".
            call.setSOAPActionURI(NAMESPACE + operation);
            // No encoding style, matching the literal use set on the operation.
            call.setEncodingStyle(null);
            call.registerTypeMapping(param.getClass(), paramType, BeanSerializerFactory.class, BeanDeserializerFactory.class);
            call.registerTypeMapping(ResponseResult.class, resultType, BeanSerializerFactory.class, BeanDeserializerFactory.class);
            // Leaves xsi:type attributes out and writes each object inline instead of as multi-ref
            // elements, as document/literal expects.
            call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
            call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
            call.setSOAPVersion(getSOAPVersion());
            call.setOperationName(new QName(NAMESPACE, operation));
            Object resp = call.invoke(new Object[] { param });
            // The OUT value is looked up by its QName and converted to Long before being stored in
            // the caller's holder.
            smSequenceId.value = ((Long) JavaUtils.convert(call.getOutputParams().get(sequenceName), Long.class)).longValue();
            return (ResponseResult) JavaUtils.convert(resp, ResponseResult.class);
        } catch (javax.xml.rpc.ServiceException e) {
            // A failure to create the Call is rethrown as AxisFault, which is a RemoteException,
            // so callers handle one exception type.
            throw AxisFault.makeFault(e);
        }
    }
}
