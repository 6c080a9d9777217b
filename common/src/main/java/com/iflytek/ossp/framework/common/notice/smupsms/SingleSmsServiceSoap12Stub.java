/*
 * Keeps all of the parent's per-call operation setup and changes only the version hook that invoke
 * passes to setSOAPVersion, so each request goes as SOAP 1.2.
 */
package com.iflytek.ossp.framework.common.notice.smupsms;

import org.apache.axis.AxisFault;
import org.apache.axis.soap.SOAPConstants;

/**
 * SingleSmsService的SOAP 1.2客户端
 */
public class SingleSmsServiceSoap12Stub extends SingleSmsServiceSoap_BindingStub {

    public SingleSmsServiceSoap12Stub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        super(endpointURL, service);
    }

    @Override
    protected SOAPConstants getSOAPVersion() {
        return SOAPConstants.SOAP12_CONSTANTS;
    }
}
