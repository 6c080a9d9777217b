/*
 * JAX-RPC service interface offering two ports, plain SOAP and SOAP 1.2. Each is reachable at its
 * configured address or at a caller-given URL, and each is returned as the same
 * SingleSmsServiceSoap_PortType.
 */
package com.iflytek.ossp.framework.common.notice.smupsms;

public interface SingleSmsService extends javax.xml.rpc.Service {

    public String getSingleSmsServiceSoapAddress();

    public SingleSmsServiceSoap_PortType getSingleSmsServiceSoap() throws javax.xml.rpc.ServiceException;

    public SingleSmsServiceSoap_PortType getSingleSmsServiceSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;

    public String getSingleSmsServiceSoap12Address();

    public SingleSmsServiceSoap_PortType getSingleSmsServiceSoap12() throws javax.xml.rpc.ServiceException;

    public SingleSmsServiceSoap_PortType getSingleSmsServiceSoap12(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
