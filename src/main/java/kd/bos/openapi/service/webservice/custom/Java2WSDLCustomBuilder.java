/*
 * Builds a one-operation WSDL for a custom API from its request and response parameter trees
 * instead of from a Java class. generateWSDL first assembles an AxisService in memory. The service
 * holds namespaces, binding parameters, a schema with one wrapper element per direction, an in-out
 * operation and SOAP endpoints. generateWSDL then serializes the service through Axis2's WSDL 1.1
 * or 2.0 generator to the constructor's stream. All settings must be made before generateWSDL, and
 * complexType and element recurse through nested parameters.
 */
package kd.bos.openapi.service.webservice.custom;

import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.deployment.util.Utils;
import org.apache.axis2.description.AxisEndpoint;
import org.apache.axis2.description.AxisMessage;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisOperationFactory;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.AxisService2WSDL11;
import org.apache.axis2.description.AxisService2WSDL20;
import org.apache.axis2.engine.AxisConfiguration;
import org.apache.axis2.util.XMLPrettyPrinter;
import org.apache.axis2.wsdl.WSDLConstants;
import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaForm;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.utils.NamespaceMap;
import org.apache.ws.java2wsdl.Java2WSDLBuilder;

import kd.bos.openapi.base.custom.info.CustomApiInfo;
import kd.bos.openapi.base.custom.info.CustomApiParam;
import kd.bos.openapi.common.util.ClassNameSpaceUtil;
import kd.bos.openapi.common.util.StringUtil;
import kd.bos.openapi.service.webservice.Java2WSDLInterface;
import kd.bos.openapi.service.webservice.util.SchemaGeneratorUtil;

/**
 * 按自定义 api 的参数树（而非反射 className）生成 schema，再由 Axis2 的 WSDL 1.1/2.0 生成器输出文档
 */
public class Java2WSDLCustomBuilder extends Java2WSDLBuilder implements Java2WSDLInterface {

    /**
     * This is the request wrapper name used when the API gives no input parameter name;
     * DEFAULT_OUTPUT plays the same part for the response.
     */
    private static final String DEFAULT_INPUT = "ReqRes";
    private static final String DEFAULT_OUTPUT = "output";
    private static final String TRANSPORT_HTTP = "http";
    /**
     * generateWSDL writes to this stream and flushes it but never closes it, so closing stays with
     * the caller.
     */
    private final OutputStream out;
    private final String className;
    private final CustomApiInfo customApiInfo;
    /**
     * Holds only WSDL_VERSION_1 or WSDL_VERSION_2, as normalized by setWSDLVersion, and stays at
     * version 1 until set.
     */
    private String wsdlVersion = WSDL_VERSION_1;
    /**
     * Null until set; in that case generateWSDL uses the target namespace for the schema as well.
     */
    private String schemaTargetNamespace;

    /**
     * className 只用于未设置命名空间时推导命名空间；不加载 Axis2 的默认配置（那需要 RPC 消息接收器）
     */
    public Java2WSDLCustomBuilder(OutputStream out, String className, CustomApiInfo customApiInfo) {
        super(new AxisConfiguration());
        this.out = out;
        this.className = className;
        this.customApiInfo = customApiInfo;
    }

    @Override
    public void setSchemaTargetNamespace(String schemaTargetNamespace) {
        super.setSchemaTargetNamespace(schemaTargetNamespace);
        this.schemaTargetNamespace = schemaTargetNamespace;
    }

    @Override
    public void setWSDLVersion(String wsdlVersion) {
        super.setWSDLVersion(wsdlVersion);
        // Example: WSDL_VERSION_2_OPTIONAL is stored as WSDL_VERSION_2, so generateWSDL compares
        // against only one constant; null or any other string gives version 1.
        if (wsdlVersion != null && (WSDL_VERSION_2.equals(wsdlVersion) || WSDL_VERSION_2_OPTIONAL.equals(wsdlVersion))) {
            this.wsdlVersion = WSDL_VERSION_2;
        } else {
            this.wsdlVersion = WSDL_VERSION_1;
        }
    }

    @Override
    public void generateWSDL() throws Exception {
        // With neither namespace set, both tns and schemaNs become the value generated from
        // className.
        String tns = StringUtil.isEmpty(getTargetNamespace())
                ? ClassNameSpaceUtil.genNameSpace(className, getClass().getClassLoader()) : getTargetNamespace();
        String schemaNs = StringUtil.isEmpty(schemaTargetNamespace) ? tns : schemaTargetNamespace;
        String operationName = customApiInfo.getMethodName();
        // Example: method queryOrder with no service name gives service queryOrder, endpoints
        // queryOrderHttpSoap11Endpoint and queryOrderHttpSoap12Endpoint, and SOAP action
        // urn:queryOrder.
        String serviceName = StringUtil.isEmpty(getServiceName()) ? operationName : getServiceName();
        // Each name serves both as a wrapper element name in the schema and as the element QName
        // of a message, so both uses see the same value.
        String input = StringUtil.isEmpty(customApiInfo.getInputParamsName()) ? DEFAULT_INPUT : customApiInfo.getInputParamsName();
        String output = StringUtil.isEmpty(customApiInfo.getOutputParamsName()) ? DEFAULT_OUTPUT : customApiInfo.getOutputParamsName();

        AxisService service = new AxisService(serviceName);
        service.setTargetNamespace(tns);
        service.setTargetNamespacePrefix(getTargetNamespacePrefix());
        service.setSchemaTargetNamespace(schemaNs);
        service.setSchemaTargetNamespacePrefix(getSchemaTargetNamespacePrefix());
        service.setElementFormDefault(true);
        // One map serves both the service and the schema, binding xs to the XSD namespace and the
        // schema prefix to schemaNs, so a type reference such as xs:string resolves the same way
        // in both.
        NamespaceMap nsMap = new NamespaceMap();
        nsMap.put("xs", SchemaGeneratorUtil.XSD_NS);
        nsMap.put(getSchemaTargetNamespacePrefix(), schemaNs);
        service.setNamespaceMap(nsMap);
        // Name parameters are added only when non-null, while the disable flags below are always
        // added as Boolean values.
        addParameter(service, MESSAGE_PART_NAME_OPTION_LONG, getMessagePartName());
        addParameter(service, SOAP11_BINDING_NAME_OPTION_LONG, getSoap11BindingName());
        addParameter(service, SOAP12_BINDING_NAME_OPTION_LONG, getSoap12BindingName());
        service.addParameter(DISABLE_BINDING_REST, isDisableREST());
        service.addParameter(DISABLE_BINDING_SOAP11, isDisableSOAP11());
        service.addParameter(DISABLE_BINDING_SOAP12, isDisableSOAP12());

        // A fresh collection is created per call; QUALIFIED matches setElementFormDefault(true)
        // above, so nested parameter elements also sit in schemaNs.
        XmlSchema schema = new XmlSchema(schemaNs, new XmlSchemaCollection());
        schema.setElementFormDefault(XmlSchemaForm.QUALIFIED);
        schema.setNamespaceContext(nsMap);
        addWrapper(schema, input, customApiInfo.getRequest());
        addWrapper(schema, output, customApiInfo.getResponse());
        service.addSchema(schema);

        // One in-out operation: its IN message points at the request wrapper and its OUT message
        // at the response wrapper, named with the Request and Response suffixes.
        AxisOperation operation = AxisOperationFactory.getAxisOperation(WSDLConstants.MEP_CONSTANT_IN_OUT);
        operation.setName(new QName(operationName));
        setMessage(operation.getMessage(WSDLConstants.MESSAGE_LABEL_IN_VALUE), operationName + "Request", new QName(schemaNs, input));
        setMessage(operation.getMessage(WSDLConstants.MESSAGE_LABEL_OUT_VALUE), operationName + "Response", new QName(schemaNs, output));
        operation.setSoapAction("urn:" + operationName);
        service.addOperation(operation);
        service.addMessageElementQNameToOperationMapping(new QName(schemaNs, input), operation);

        String location = StringUtil.isEmpty(getLocationUri()) ? "" : getLocationUri();
        // Endpoints exist only for the SOAP versions left enabled; with both disabled, the loop
        // below has nothing to update.
        if (!isDisableSOAP11()) {
            Utils.addSoap11Endpoint(service, TRANSPORT_HTTP, serviceName + "HttpSoap11Endpoint");
        }
        if (!isDisableSOAP12()) {
            Utils.addSoap12Endpoint(service, TRANSPORT_HTTP, serviceName + "HttpSoap12Endpoint");
        }
        for (AxisEndpoint endpoint : service.getEndpoints().values()) {
            endpoint.setEndpointURL(location);
        }
        OMElement wsdl;
        if (WSDL_VERSION_2.equals(wsdlVersion)) {
            AxisService2WSDL20 generator = new AxisService2WSDL20(service);
            // Endpoint activity is not checked, because this service is never added to the
            // AxisConfiguration.
            generator.setCheckIfEndPointActive(false);
            wsdl = generator.generateOM();
        } else {
            AxisService2WSDL11 generator = new AxisService2WSDL11(service);
            // WSDL 1.1 output is fixed to document style with literal use, matching messages that
            // point at schema elements.
            generator.setStyle(DOCUMENT);
            generator.setUse(LITERAL);
            generator.setCheckIfEndPointActive(false);
            wsdl = generator.generateOM();
        }
        if (isPretty()) {
            XMLPrettyPrinter.prettify(wsdl, out);
        } else {
            wsdl.serialize(out);
        }
        out.flush();
    }

    private static void addParameter(AxisService service, String name, String value) throws Exception {
        if (value != null) {
            service.addParameter(name, value);
        }
    }

    private void setMessage(AxisMessage message, String name, QName element) {
        message.setName(name);
        message.setElementQName(element);
        message.setPartName(getMessagePartName());
    }

    private static void addWrapper(XmlSchema schema, String name, List<CustomApiParam> params) {
        // The top-level flag makes the wrapper a global element of schema, which is why it is
        // neither returned nor added elsewhere.
        XmlSchemaElement wrapper = new XmlSchemaElement(schema, true);
        wrapper.setName(name);
        wrapper.setSchemaType(complexType(schema, params));
    }

    private static XmlSchemaComplexType complexType(XmlSchema schema, List<CustomApiParam> params) {
        XmlSchemaComplexType type = new XmlSchemaComplexType(schema, false);
        XmlSchemaSequence sequence = new XmlSchemaSequence();
        // A null or empty list gives an empty sequence, so an API without response parameters
        // still has an empty output wrapper.
        if (params != null) {
            for (CustomApiParam param : params) {
                sequence.getItems().add(element(schema, param));
            }
        }
        type.setParticle(sequence);
        return type;
    }

    /**
     * 一个参数对应一个元素（Map 的 $key$、$value$ 写作 key、value）：有子节点（结构、Entry、Map）时为内联复杂类型，否则按类型映射为 XSD 内置类型；
     * 多值为 maxOccurs unbounded，必填为 minOccurs 1
     */
    private static XmlSchemaElement element(XmlSchema schema, CustomApiParam param) {
        XmlSchemaElement element = new XmlSchemaElement(schema, false);
        String name = param.getParamName();
        element.setName("$key$".equals(name) ? "key" : ("$value$".equals(name) ? "value" : name));
        String type = param.getParamType();
        String arrayType = SchemaGeneratorUtil.getArrayElementType(type);
        // Example: array_string yields item type string and sets multi. The type entries also
        // repeats, although getArrayElementType does not treat it as an array.
        boolean multi = param.isMulValue() || arrayType != null || "entries".equalsIgnoreCase(type);
        // A non-empty ext type replaces the item type even for params that are not arrays: type
        // struct with ext type int and no children maps to xs:int.
        if (StringUtil.isNotEmpty(param.getParamsExtType())) {
            arrayType = param.getParamsExtType();
        }
        String valueType = arrayType != null ? arrayType : type;
        QName xsdType = SchemaGeneratorUtil.getXsdType(valueType);
        // getChildList must not return null here, because isEmpty is called on its result
        // directly.
        List<CustomApiParam> children = param.getChildList();
        // && binds before ||, so children always produce an inline type. Without children, only an
        // unmapped struct, entry, map or entries type gets one. Any other unmapped type, such as
        // MyBean, becomes xs:string.
        if (!children.isEmpty() || xsdType == null && isComplex(valueType)) {
            element.setSchemaType(complexType(schema, children));
        } else {
            element.setSchemaTypeName(xsdType == null ? new QName(SchemaGeneratorUtil.XSD_NS, "string") : xsdType);
        }
        element.setMinOccurs(param.isRequired() ? 1 : 0);
        element.setMaxOccurs(multi ? Long.MAX_VALUE : 1);
        return element;
    }

    /**
     * A case-insensitive prefix test, consulted only when no XSD type was found. Null counts as
     * not complex, and Map<String,Object> counts as complex.
     */
    private static boolean isComplex(String type) {
        String t = type == null ? "" : type.toLowerCase(Locale.ENGLISH);
        return t.startsWith("struct") || t.startsWith("entry") || t.startsWith("map") || t.startsWith("entries");
    }
}
