/*
 * Settings for a WSDL generator, applied through the setters before generateWSDL builds the
 * document from them.
 */
package kd.bos.openapi.service.webservice;

/**
 * WSDL 生成器的设置项，与 Axis2 Java2WSDLBuilder 的同名方法一致
 */
public interface Java2WSDLInterface {

    void setLocationUri(String locationUri);

    void setDisableSOAP12(boolean disableSOAP12);

    void setDisableSOAP11(boolean disableSOAP11);

    void setSoap11BindingName(String soap11BindingName);

    void setSoap12BindingName(String soap12BindingName);

    /**
     * Java2WSDLCustomBuilder stores any value other than its two version 2 constants as WSDL 1.1,
     * and this includes null.
     */
    void setWSDLVersion(String wsdlVersion);

    void setSchemaTargetNamespace(String schemaTargetNamespace);

    void setSchemaTargetNamespacePrefix(String schemaTargetNamespacePrefix);

    void setPretty(boolean pretty);

    void setDisableREST(boolean disableREST);

    void setTargetNamespace(String targetNamespace);

    void setTargetNamespacePrefix(String targetNamespacePrefix);

    void setMessagePartName(String messagePartName);

    void setGenerateDocLitBare(boolean generateDocLitBare);

    void setServiceName(String serviceName);

    /**
     * Uses what the setters stored, so call the setters first; the custom builder writes the
     * result to the stream given at construction.
     */
    void generateWSDL() throws Exception;
}
