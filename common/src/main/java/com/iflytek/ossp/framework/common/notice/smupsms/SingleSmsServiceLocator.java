/*
 * Apache Axis client service that hands out SOAP stubs for the single-SMS endpoint. Each port has
 * an address and a WSDD port name. The no-argument getters turn the stored address into a URL and
 * delegate to the URL overloads, which build the stub and stamp the port name on it. The SOAP 1.1
 * address is a public static field shared by every locator instance, while the SOAP 1.2 address
 * and both port names belong to each instance. getPort and setEndpointAddress map JAX-RPC port
 * lookups and address changes onto these accessors.
 */
package com.iflytek.ossp.framework.common.notice.smupsms;

public class SingleSmsServiceLocator extends org.apache.axis.client.Service implements SingleSmsService {

    private static final long serialVersionUID = 6038751241337057697L;

    public SingleSmsServiceLocator() {
    }


    public SingleSmsServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    /**
     * Lets Axis take service metadata from the WSDL at wsdlLoc under the given service name.
     */
    public SingleSmsServiceLocator(String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for SingleSmsServiceSoap
    public static String SingleSmsServiceSoap_address;



    /**
     * Returns the shared static address. It has no initial value, so it stays null until set
     * through setSingleSmsServiceSoapEndpointAddress, setEndpointAddress or direct assignment.
     */
    public String getSingleSmsServiceSoapAddress() {
        return SingleSmsServiceSoap_address;
    }

    // The WSDD service name defaults to the port name.
    private String SingleSmsServiceSoapWSDDServiceName = "SingleSmsServiceSoap";

    public String getSingleSmsServiceSoapWSDDServiceName() {
        return SingleSmsServiceSoapWSDDServiceName;
    }

    public void setSingleSmsServiceSoapWSDDServiceName(String name) {
        SingleSmsServiceSoapWSDDServiceName = name;
    }

    public SingleSmsServiceSoap_PortType getSingleSmsServiceSoap() throws javax.xml.rpc.ServiceException {
        java.net.URL endpoint;
        try {
            // A malformed address is reported as a ServiceException wrapping the
            // MalformedURLException.
            endpoint = new java.net.URL(SingleSmsServiceSoap_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getSingleSmsServiceSoap(endpoint);
    }

    public SingleSmsServiceSoap_PortType getSingleSmsServiceSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            SingleSmsServiceSoap_BindingStub _stub = new SingleSmsServiceSoap_BindingStub(portAddress, this);
            _stub.setPortName(getSingleSmsServiceSoapWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // If building the stub fails with an AxisFault, this returns null rather than
            // throwing, so callers of either getSingleSmsServiceSoap form must check for null.
            return null;
        }
    }

    /**
     * Writes the static field, so the new address applies to every locator in the JVM, not only
     * this one.
     */
    public void setSingleSmsServiceSoapEndpointAddress(String address) {
        SingleSmsServiceSoap_address = address;
    }


    // Use to get a proxy class for SingleSmsServiceSoap12
    private String SingleSmsServiceSoap12_address = "http://192.168.22.61/SmWebService/SingleSmsService.asmx";

    public String getSingleSmsServiceSoap12Address() {
        return SingleSmsServiceSoap12_address;
    }

    // The WSDD service name defaults to the port name.
    private String SingleSmsServiceSoap12WSDDServiceName = "SingleSmsServiceSoap12";

    public String getSingleSmsServiceSoap12WSDDServiceName() {
        return SingleSmsServiceSoap12WSDDServiceName;
    }

    public void setSingleSmsServiceSoap12WSDDServiceName(String name) {
        SingleSmsServiceSoap12WSDDServiceName = name;
    }

    /**
     * SOAP 1.2 counterpart of getSingleSmsServiceSoap. It builds SingleSmsServiceSoap12Stub and
     * reads a per-instance address that starts with a preset value.
     */
    public SingleSmsServiceSoap_PortType getSingleSmsServiceSoap12() throws javax.xml.rpc.ServiceException {
        java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(SingleSmsServiceSoap12_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getSingleSmsServiceSoap12(endpoint);
    }

    public SingleSmsServiceSoap_PortType getSingleSmsServiceSoap12(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            SingleSmsServiceSoap12Stub _stub = new SingleSmsServiceSoap12Stub(portAddress, this);
            _stub.setPortName(getSingleSmsServiceSoap12WSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // As with the SOAP port, an AxisFault yields null instead of an exception.
            return null;
        }
    }

    public void setSingleSmsServiceSoap12EndpointAddress(String address) {
        SingleSmsServiceSoap12_address = address;
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // Matches when the requested interface is SingleSmsServiceSoap_PortType or extends it.
            // The stub is built from the shared static address.
            if (SingleSmsServiceSoap_PortType.class.isAssignableFrom(serviceEndpointInterface)) {
                SingleSmsServiceSoap_BindingStub _stub = new SingleSmsServiceSoap_BindingStub(new java.net.URL(SingleSmsServiceSoap_address), this);
                _stub.setPortName(getSingleSmsServiceSoapWSDDServiceName());
                return _stub;
            }
            if (SingleSmsServiceSoap_PortType.class.isAssignableFrom(serviceEndpointInterface)) {
                SingleSmsServiceSoap12Stub _stub = new SingleSmsServiceSoap12Stub(new java.net.URL(SingleSmsServiceSoap12_address), this);
                _stub.setPortName(getSingleSmsServiceSoap12WSDDServiceName());
                return _stub;
            }
        }
        catch (Exception t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        // Reached for interfaces unrelated to the port type; the message names the interface.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // A null port name falls back to the lookup by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Known local names pick their port directly, ignoring both serviceEndpointInterface and
        // the namespace of portName.
        if ("SingleSmsServiceSoap".equals(inputPortName)) {
            return getSingleSmsServiceSoap();
        }
        else if ("SingleSmsServiceSoap12".equals(inputPortName)) {
            return getSingleSmsServiceSoap12();
        }
        else  {
            // For any other name, the stub is chosen by interface and then relabelled with the
            // full QName given. getPort(Class) throws rather than returning null, so the cast only
            // ever sees a built stub.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://tempuri.org/", "SingleSmsService");
    }

    /**
     * Built lazily on the first getPorts call and reused afterwards; once built it holds the two
     * port QNames.
     */
    private java.util.HashSet ports = null;

    @SuppressWarnings("unchecked")
    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://tempuri.org/", "SingleSmsServiceSoap"));
            ports.add(new javax.xml.namespace.QName("http://tempuri.org/", "SingleSmsServiceSoap12"));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(String portName, String address) throws javax.xml.rpc.ServiceException {
        // Port names must match a local name exactly. Anything else, including null, throws
        // ServiceException.
        if ("SingleSmsServiceSoap".equals(portName)) {
            setSingleSmsServiceSoapEndpointAddress(address);
        }
        else if ("SingleSmsServiceSoap12".equals(portName)) {
            setSingleSmsServiceSoap12EndpointAddress(address);
        }
        else
        { // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(javax.xml.namespace.QName portName, String address) throws javax.xml.rpc.ServiceException {
        // Only the local part is used and the namespace is ignored; a null portName fails with
        // NullPointerException.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
