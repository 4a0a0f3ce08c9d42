/*
 * Produces WSDL text for an API definition and SOAP version, and a namespace from a class name.
 */
package kd.bos.openapi.api;

import kd.bos.openapi.api.model.ServiceApiData;

public interface WsdlService {

    String genWsdl(ServiceApiData serviceApiData, String soapVersion);

    String genNameSpace(String className);
}
