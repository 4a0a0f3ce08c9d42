/*
 * Tests that WsdlServiceImpl.genWsdl turns a ServiceApiData into WSDL text, using WSDL 1.1 for
 * "soap11" and WSDL 2.0 for "soap12". Each result is parsed back with a namespace-aware DOM parser
 * and checked through element names, namespaces and attributes. seed runs once before the tests,
 * which then use API ids 1701 (a stored operation API) and 1702 (custom APIs on the DEMO
 * controller class). The tests cover schema shape for arrays, maps and optional fields, the
 * endpoint address taken from system properties, and the errors for unsupported or namespace-less
 * APIs.
 */
package kd.bos.openapi.service.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.openapi.api.model.ServiceApiData;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.exception.OpenApiException;

class WsdlServiceImplTest {

    /**
     * Namespace URIs passed to getElementsByTagNameNS, so a match depends on the URI and not on
     * the prefix the generator picks.
     */
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";
    private static final String WSDL11 = "http://schemas.xmlsoap.org/wsdl/";
    private static final String WSDL20 = "http://www.w3.org/ns/wsdl";
    /**
     * Class name handed to custom APIs as className; its package also yields the expected target
     * namespace.
     */
    private static final String DEMO = "kd.bos.openapi.service.custom.demo.DemoTestController";

    /**
     * Runs once for the class, before any test; the entity type is loaded before the seed script
     * runs.
     */
    @BeforeAll
    static void seed() {
        EntityMetadataCache.getDataEntityType("openapi_customapi");
        DB.executeScriptResource("wsdl_seed.sql");
    }

    /**
     * Sets only id, service type, operation type and namespace; custom tests set class, method and
     * other fields on the result afterwards.
     */
    private static ServiceApiData api(long id, String serviceType, String op, String namespace) {
        ServiceApiData data = new ServiceApiData();
        data.setApiId(id);
        data.setApiServiceType(serviceType);
        data.setApiOperationType(op);
        data.setNamespace(namespace);
        return data;
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getLocalName and getNamespaceURI return null and
        // getElementsByTagNameNS finds nothing, so every assertion here would fail.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /** name attribute -> element, for every element of that namespace and local name */
    private static Map<String, Element> named(Document doc, String ns, String tag) {
        // Elements sharing a name collapse to the last one in document order, and an element
        // without a name attribute is stored under "" because DOM's getAttribute returns an empty
        // string for an absent attribute.
        Map<String, Element> map = new HashMap<>();
        NodeList list = doc.getElementsByTagNameNS(ns, tag);
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            map.put(e.getAttribute("name"), e);
        }
        return map;
    }

    @Test
    void storedQueryAndCustomApisGiveWsdl11And20() throws Exception {
        Document doc = parse(new WsdlServiceImpl().genWsdl(api(1701L, "operation", "query", "xmlns:bq=\"http://bill.query.kd\""), "soap11"));
        assertEquals("definitions", doc.getDocumentElement().getLocalName());
        assertEquals(WSDL11, doc.getDocumentElement().getNamespaceURI());
        assertEquals("http://bill.query.kd", doc.getDocumentElement().getAttribute("targetNamespace"));
        assertTrue(named(doc, WSDL11, "operation").containsKey("execute"));
        // Both SOAP 1.1 and 1.2 bindings are expected in the WSDL 1.1 output, even though only
        // "soap11" was requested.
        assertTrue(named(doc, WSDL11, "binding").keySet().containsAll(Arrays.asList("Soap11Binding", "Soap12Binding")));
        Map<String, Element> el = named(doc, XSD, "element");
        assertTrue(el.keySet().containsAll(Arrays.asList("ReqRes", "output", "data", "billno", "pageSize", "pageNo",
                "orderBy", "rows", "entry", "material", "totalCount", "status")), el.keySet().toString());
        // "ids" is not in the list above, so get would return null if it were missing; the
        // assertion expects an unbounded xs:long element.
        assertEquals("unbounded", el.get("ids").getAttribute("maxOccurs"));
        assertEquals("xs:long", el.get("ids").getAttribute("type"));
        assertEquals("unbounded", el.get("rows").getAttribute("maxOccurs"));

        ServiceApiData custom = api(1702L, "CUSTOM", null, null);
        custom.setClassName(DEMO);
        custom.setMethodName("findUser");
        custom.setApiDefType("1");
        custom.setWsMethodName("findUserWs");
        System.setProperty("kd.client.fullpath", "http://host:8080/ierp/");
        System.setProperty("kd.client.url", "http://host:8080/ierp/kapi/v2/test/user/find");
        try {
            doc = parse(new WsdlServiceImpl().genWsdl(custom, "soap12"));
        } finally {
            System.clearProperty("kd.client.fullpath");
            System.clearProperty("kd.client.url");
        }
        assertEquals("http://host:8080/ierp/kapi/v2/test/user/find",
                ((Element) doc.getElementsByTagNameNS(WSDL20, "endpoint").item(0)).getAttribute("address"));
        assertEquals("description", doc.getDocumentElement().getLocalName());
        assertEquals(WSDL20, doc.getDocumentElement().getNamespaceURI());
        assertEquals("http://demo.custom.service.openapi.bos.kd", doc.getDocumentElement().getAttribute("targetNamespace"));
        assertTrue(named(doc, WSDL20, "operation").containsKey("findUser"));
        assertTrue(named(doc, WSDL20, "service").containsKey("findUserWs"));
        // The WSDL 2.0 output must carry exactly one binding.
        assertEquals(1, doc.getElementsByTagNameNS(WSDL20, "binding").getLength());
        el = named(doc, XSD, "element");
        assertTrue(el.keySet().containsAll(Arrays.asList("UserReq", "UserResp", "user", "id", "attrs", "entry", "key",
                "name", "amount")), el.keySet().toString());
        // An empty string means no minOccurs attribute, so "user" keeps the XSD default of 1,
        // while "amount" is optional with minOccurs 0.
        assertEquals("", el.get("user").getAttribute("minOccurs"));
        assertEquals("0", el.get("amount").getAttribute("minOccurs"));
        assertEquals("xs:decimal", el.get("amount").getAttribute("type"));
        assertEquals("unbounded", el.get("tags").getAttribute("maxOccurs"));
        assertEquals("unbounded", el.get("entry").getAttribute("maxOccurs"));
    }

    @Test
    void mapParameterGivesEntryOfKeyAndValueAndTheSchemaCompiles() throws Exception {
        // The same custom API as before, but without def type, ws method name or URL properties,
        // and requested as soap11.
        ServiceApiData custom = api(1702L, "CUSTOM", null, null);
        custom.setClassName(DEMO);
        custom.setMethodName("findUser");
        Document doc = parse(new WsdlServiceImpl().genWsdl(custom, "soap11"));
        Element entry = named(doc, XSD, "element").get("entry");
        Map<String, Element> pair = new HashMap<>();
        // Collects every descendant element of entry, so nested names would show up in the check
        // below.
        NodeList list = entry.getElementsByTagNameNS(XSD, "element");
        for (int i = 0; i < list.getLength(); i++) {
            pair.put(((Element) list.item(i)).getAttribute("name"), (Element) list.item(i));
        }
        // The TreeMap sorts the names so the comparison does not depend on HashMap order, and it
        // requires exactly key and value.
        assertEquals(Arrays.asList("key", "value"), new ArrayList<>(new TreeMap<>(pair).keySet()));
        assertEquals("xs:string", pair.get("key").getAttribute("type"));
        assertEquals("xs:int", pair.get("value").getAttribute("type"));
        // newSchema throws if the generated schema does not compile, which fails the test; only
        // the first schema element is compiled.
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                .newSchema(new DOMSource(doc.getElementsByTagNameNS(XSD, "schema").item(0)));
    }

    @Test
    void unsupportedServiceTypeAndMissingNamespaceAreRefused() {
        WsdlServiceImpl service = new WsdlServiceImpl();
        // An unknown service type is refused with HTTP_INTERNAL_ERROR.
        OpenApiException e = assertThrows(OpenApiException.class, () -> service.genWsdl(api(1701L, "AI", "query", "http://x.kd"), "soap11"));
        assertEquals(ApiErrorCode.HTTP_INTERNAL_ERROR, e.getErrorCode());
        assertTrue(e.getMessage().contains("cannot support apiServiceType"), e.getMessage());
        e = assertThrows(OpenApiException.class, () -> service.genWsdl(api(1701L, "script", null, ""), "soap11"));
        assertTrue(e.getMessage().contains("please provide nameSpace"), e.getMessage());
        // The lowercase "custom" type with neither a class name nor a namespace is expected to
        // give the same nameSpace message.
        ServiceApiData noClass = api(1702L, "custom", null, null);
        e = assertThrows(OpenApiException.class, () -> service.genWsdl(noClass, "soap11"));
        assertTrue(e.getMessage().contains("please provide nameSpace"), e.getMessage());
    }
}
