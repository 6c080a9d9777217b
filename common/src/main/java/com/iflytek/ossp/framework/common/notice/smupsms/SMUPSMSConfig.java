/*
 * Holds the settings for a single-SMS web service call (endpoint, business number, fee flag, SP
 * number and priority) and builds them from a properties file chosen by id.
 * getConfigFromProperties is the loader: it resolves a classpath resource, reads it as a local
 * file and copies each key into a fresh instance. Any key the file lacks falls back to a built-in
 * default. The setters let callers override any value after loading.
 */
package com.iflytek.ossp.framework.common.notice.smupsms;

import com.iflytek.ossp.framework.common.resource.ResourceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

public class SMUPSMSConfig {
    /**
     * Key names read by getConfigFromProperties. They are static but not final, so reassigning one
     * changes which key every later load reads.
     */
    private static String SM_WEB_SERVICE_URI = "smWebServiceUri";


    private static String BUSINESS_NO = "businessNo";
    private static String SERVICE_FEE_ID = "serviceFeeID";
    private static String SP_NUMBER = "spNumber";
    private static String PRIORITY="priority";


    /**
     * These initial values equal the fallbacks used in getConfigFromProperties. A bare new
     * instance and one loaded from an empty file therefore match in every field except
     * smWebServiceUri, which stays null here.
     */
    private String priority="3";
    private String smWebServiceUri;
    private String businessNo="1002";    //业务号
    private String serviceFeeID="1";     //服务费标识
    private String spNumber="106588666"; //SP服务号


    public String getSmWebServiceUri() {
        return smWebServiceUri;
    }

    public String getPriority(){return priority;}

    public void setPriority(String priority){
        this.priority=priority;
    }

    public void setSmWebServiceUri(String smWebServiceUri) {
        this.smWebServiceUri = smWebServiceUri;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public String getServiceFeeID() {
        return serviceFeeID;
    }

    public void setServiceFeeID(String serviceFeeID) {
        this.serviceFeeID = serviceFeeID;
    }

    public String getSpNumber() {
        return spNumber;
    }

    public void setSpNumber(String spNumber) {
        this.spNumber = spNumber;
    }

    @Override
    public String toString() {
        return "SMSConfig [priority="+priority+", smWebServiceUri=" + smWebServiceUri + ", businessNo=" + businessNo
                + ", serviceFeeID=" + serviceFeeID + ", spNumber=" + spNumber + "]";
    }

    public static SMUPSMSConfig getConfigFromProperties(String fileid) throws IOException, URISyntaxException {
        SMUPSMSConfig config = new SMUPSMSConfig();

        // fileid is spliced into the resource name, so "a" resolves
        // config/sms/ossp-sms-a.properties.
        final URL url = ResourceUtils
                .loadResource("classpath:config/sms/ossp-sms-" + fileid + ".properties");
        // The URL's path is opened with FileInputStream, so the resource must be an ordinary file
        // on disk. A path that cannot be opened ends in an IOException from the stream
        // constructor.
        String fileName = url.getFile();
        Properties properties = new Properties();
        try (FileInputStream inputStream = new FileInputStream(new File(fileName))) {
            properties.load(inputStream);
        }

        // Each key defaults on its own: a file holding only businessNo=2001 yields businessNo
        // "2001" with every other field at its default.
        config.setSmWebServiceUri(properties.getProperty(SM_WEB_SERVICE_URI, "http://192.168.22.61/SmWebService/SingleSmsService.asmx"));

        config.setBusinessNo(properties.getProperty(BUSINESS_NO,"1002"));
        config.setServiceFeeID(properties.getProperty(SERVICE_FEE_ID,"1"));
        config.setSpNumber(properties.getProperty(SP_NUMBER,"106588666"));
        config.setPriority(properties.getProperty(PRIORITY,"3"));

        return config;
    }
}
