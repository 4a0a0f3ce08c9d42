/*
 * Generates the WSDL text for one configured API from its stored definition. genWsdl first
 * resolves the namespace, class and method with getClassAndNameSpace, then loads the API record
 * and its flat request and response rows with findCustomApiInfo. buildTreeParams turns those rows
 * into trees, wraps them in the envelope for the API's service type, and converts key/value pairs
 * and map types into entry nodes. The finished trees go to a Java2WSDLCustomBuilder that writes
 * into an in-memory stream. Nodes are linked both by entryId/parentId values and by child lists,
 * and every node the class creates itself takes a fresh id from the shared static idGenner.
 */
package kd.bos.openapi.service.webservice;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.id.IDGenner;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.api.WsdlService;
import kd.bos.openapi.api.model.ServiceApiData;
import kd.bos.openapi.api.result.ApiSaveResult;
import kd.bos.openapi.api.result.BaseFilterResult;
import kd.bos.openapi.api.util.ApiService;
import kd.bos.openapi.base.custom.info.CustomApiInfo;
import kd.bos.openapi.base.custom.info.CustomApiParam;
import kd.bos.openapi.common.constant.ApiDefType;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.constant.ApiOperationType;
import kd.bos.openapi.common.constant.ApiServiceType;
import kd.bos.openapi.common.constant.DataType;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.util.ClassNameSpaceUtil;
import kd.bos.openapi.common.util.CollectionUtil;
import kd.bos.openapi.common.util.IOUtil;
import kd.bos.openapi.common.util.Pair;
import kd.bos.openapi.common.util.StringUtil;
import kd.bos.openapi.common.wsdl.SoapUtil;
import kd.bos.openapi.service.webservice.custom.Java2WSDLCustomBuilder;
import kd.bos.openapi.service.webservice.util.SchemaGeneratorUtil;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 自定义api wsdl服务
 */
public class WsdlServiceImpl implements WsdlService {

    private static final Log log = LogFactory.getLog(WsdlServiceImpl.class);
    private static final String SOAP11_BINDING = "Soap11Binding";
    private static final String SOAP12_BINDING = "Soap12Binding";
    private static final String WSDL_VERSION_2 = "2.0";
    private static final String DEFAULT_SCHEMA_TARGET_NAME_SPACE_PREFIX = "nx";
    private static final String DEFAULT_TARGET_NAME_SPACE_PREFIX = "tns";
    private static final String DEFAULT_MESSAGE_PART_NAME = "parameters";
    private static final String SOAP_11 = "soap11";
    /**
     * Field keys of the request-parameter entry rows, read in findCustomApiInfo.
     */
    private static final String BODY_ENTRY = "bodyentryentity";
    private static final String BODY_LPARAMS_DES = "bodyparamdes";
    private static final String BODY_LEVEL = "body_level";
    private static final String PARAM_NAME = "paramname";
    private static final String PARAM_TYPE = "paramtype";
    private static final String PARAM_MUST = "must";

    private static final String IS_REQ_MUL_VALUE = "is_req_mul_value";
    private static final String NAME = "name";
    /**
     * Field keys of the response-parameter entry rows, the counterparts of the request keys above.
     */
    private static final String RESP_ENTRY = "respentryentity";
    private static final String RESP_LEVEL = "resp_level";
    private static final String RESP_DES = "respdes";
    private static final String IS_RESP_MUL_VALUE = "is_resp_mul_value";
    private static final String IS_RESP_MUST = "respparammust";
    private static final String RESP_PARAM_NAME = "respparamname";
    private static final String RESP_PARAM_TYPE = "respparamtype";
    /**
     * Header field keys of the openapi_customapi record.
     */
    private static final String METHOD_NAME = "methodname";
    private static final String OUTPUT_PARAMS = "wsoutputparam";
    private static final String INPUT_PARAMS = "wsinputparam";
    private static final String NUMBER = "number";
    private static final String NAMESPACE = "namespace";
    private static final String API_DEF_TYPE = "apideftype";
    private static final String FIELD_URL = "urlformat";
    private static final String OPEN_APISERVICE = "openapi_customapi";
    private static final String ID = "id";
    private static final String PID = "pid";
    /**
     * Keys of the map returned by getClassAndNameSpace and read back in genWsdl and
     * findCustomApiInfo.
     */
    private static final String KEY_NAME_SPACE = "nameSpace";
    private static final String KEY_CLASS_NAME = "className";
    private static final String KEY_METHOD = "method";
    private static final String KEY_WS_METHOD = "wsMethodName";
    /**
     * Default wrapper names, used only when the record leaves the input or output parameter name
     * empty and the matching list is non-empty.
     */
    private static final String INPUT = "ReqRes";
    private static final String OUTPUT = "output";
    /**
     * getUrl cuts the client URL at this marker, so the location becomes the context path followed
     * by the path that starts here.
     */
    private static final String URL_PREFIX = "kapi/";
    /**
     * Passed to the WSDL builder as the class name for every service type; for operation and
     * script APIs its execute method also becomes the method name.
     */
    private static final String DEMO_TEST_CONTROLLER = "kd.bos.openapi.service.custom.demo.DemoTestController";
    private static final String DEMO_TEST_CONTROLLER_METHOD = "execute";


    /**
     * The four array types; isMulValue marks a parameter as multi-valued only when its type is one
     * of these.
     */
    private static Set<String> muleTypeSet = new HashSet<>();
    static {
        muleTypeSet.add(DataType.ARRAY_DATE.type());
        muleTypeSet.add(DataType.ARRAY_LONG.type());
        muleTypeSet.add(DataType.ARRAY_STRING.type());
        muleTypeSet.add(DataType.ARRAY_INTEGER.type());
    }

    /**
     * Source of fresh entry ids for every parameter node this class creates itself; a child's
     * parentId is set to such an id to tie it to its synthetic parent.
     */
    public static IDGenner idGenner = new IDGenner(IDGenner.default_max_worker_id, System.currentTimeMillis());

    /**
     * Resolves the namespace, class name, method and WS method name for the API. A CUSTOM API
     * keeps its own method and derives the namespace from its class name when none is set.
     * OPERATION and SCRIPT APIs use the configured namespace and the execute method. Any other
     * service type is rejected. The raw namespace is passed through SoapUtil.getNamespace, and
     * only the pair's value is stored.
     */
    private Map<String,String> getClassAndNameSpace(ServiceApiData serviceApiData) {
        String className = DEMO_TEST_CONTROLLER;
        String nameSpace = serviceApiData.getNamespace();
        String method = serviceApiData.getMethodName();
        String wsMethodName = serviceApiData.getWsMethodName();
        Map<String,String> res = new HashMap<>();
        if (ApiServiceType.CUSTOM.name().equalsIgnoreCase(serviceApiData.getApiServiceType())) {
            nameSpace = StringUtil.isEmpty(nameSpace) ? genNameSpace(serviceApiData.getClassName()) : nameSpace;
        } else if (ApiServiceType.OPERATION.name().equalsIgnoreCase(serviceApiData.getApiServiceType())
                || ApiServiceType.SCRIPT.name().equalsIgnoreCase(serviceApiData.getApiServiceType())) {
            nameSpace = serviceApiData.getNamespace();
            method = DEMO_TEST_CONTROLLER_METHOD;
        } else {
            throw new OpenApiException(ApiErrorCode.HTTP_INTERNAL_ERROR,"makeWsdl getClassAndNameSpace exception: cannot support apiServiceType.");
        }
        // Reached when an OPERATION or SCRIPT API has no configured namespace, or when
        // genNameSpace yields an empty one.
        if (StringUtil.isEmpty(nameSpace)) {
            throw new OpenApiException(ApiErrorCode.HTTP_INTERNAL_ERROR,"makeWsdl getClassAndNameSpace exception: please provide nameSpace.");
        }
        Pair<String, String> namespacePair = SoapUtil.getNamespace(nameSpace);
        res.put(KEY_NAME_SPACE, namespacePair.getValue());
        res.put(KEY_CLASS_NAME, className);
        res.put(KEY_METHOD, method);
        res.put(KEY_WS_METHOD, wsMethodName);
        return res;
    }

    /**
     * The method name resolved here becomes the WSDL service name. The parameter trees must be
     * fully reshaped before the builder runs, because the builder reads them from customApiInfo.
     */
    @Override
    public String genWsdl(ServiceApiData serviceApiData, String soapVersion) {
        Map<String,String> classAndNameSpace = getClassAndNameSpace(serviceApiData);
        String className = classAndNameSpace.get(KEY_CLASS_NAME);
        String method = classAndNameSpace.get(KEY_METHOD);
        String wsMethodName = classAndNameSpace.get(KEY_WS_METHOD);
        String nameSpace = classAndNameSpace.get(KEY_NAME_SPACE);
        // A CUSTOM API defined as WSDL with a WS method name uses that name as the service name
        // instead of its Java method. Example: an operation API always keeps execute.
        if (ApiDefType.WSDL.getCode().equalsIgnoreCase(serviceApiData.getApiDefType()) && ApiServiceType.CUSTOM.name().equalsIgnoreCase(serviceApiData.getApiServiceType()) && StringUtil.isNotEmpty(wsMethodName)) {
            method = wsMethodName;
        }
        CustomApiInfo customApiInfo = buildTreeParams(findCustomApiInfo(serviceApiData.getApiId(), classAndNameSpace), serviceApiData);
        // Any soapVersion other than soap11 in any letter case, including null, takes the SOAP 1.2
        // and WSDL 2.0 branch.
        boolean isSoap11 = SOAP_11.equalsIgnoreCase(soapVersion);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            String url = getUrl();
            Java2WSDLInterface builder = new Java2WSDLCustomBuilder(out, className, customApiInfo);
            builder.setLocationUri(url);
            // SOAP 1.1 mode leaves both bindings enabled, so both a SOAP 1.1 and a SOAP 1.2
            // binding are requested.
            if (isSoap11) {
                builder.setDisableSOAP12(false);
                builder.setDisableSOAP11(false);
                builder.setSoap11BindingName(SOAP11_BINDING);
                builder.setSoap12BindingName(SOAP12_BINDING);
            } else {
                builder.setDisableSOAP12(false);
                builder.setDisableSOAP11(true);
                builder.setWSDLVersion(WSDL_VERSION_2);
                builder.setSoap12BindingName(SOAP12_BINDING);
            }
            // Schema and definitions share one target namespace, under the prefixes nx and tns.
            builder.setSchemaTargetNamespace(nameSpace);
            builder.setSchemaTargetNamespacePrefix(DEFAULT_SCHEMA_TARGET_NAME_SPACE_PREFIX);
            builder.setPretty(true);
            builder.setDisableREST(true);
            builder.setTargetNamespace(nameSpace);
            builder.setTargetNamespacePrefix(DEFAULT_TARGET_NAME_SPACE_PREFIX);
            builder.setMessagePartName(DEFAULT_MESSAGE_PART_NAME);
            // Wrapped rather than bare document style is requested, with parameters as the message
            // part name and no REST endpoints.
            builder.setGenerateDocLitBare(false);
            builder.setServiceName(method);
            builder.generateWSDL();
            // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
            return  out.toString();
        }catch(Exception e) {
            log.error("make wsdl exception, please check all the params dataType of " + className, e);
            throw new OpenApiException(e, ApiErrorCode.HTTP_INTERNAL_ERROR,
                    "makeWsdl exception:please check all the params dataType of " + className +",Reason:"+e.getMessage());
        }
        finally {
            // Closing a ByteArrayOutputStream has no effect on bytes already written, and the
            // string has been produced by this point.
            IOUtil.closeQuietly(out);
        }
    }


    //用请求上下文拼接服务地址，取不到时返回空串
    private String getUrl() {
        // Example: a context path C and a client URL /ctx/kapi/v2/app/op give C followed by
        // kapi/v2/app/op. No separator is inserted between the two parts.
        String clientFullContextPath = RequestContext.get().getClientFullContextPath();
        String clientUrl = RequestContext.get().getClientUrl();;
        if(StringUtil.isEmpty(clientFullContextPath) || StringUtil.isEmpty(clientUrl)){
             return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(clientFullContextPath).append(clientUrl.substring(clientUrl.indexOf(URL_PREFIX)));
        return stringBuilder.toString();
    }

    @Override
    public String genNameSpace(String className) {
        return ClassNameSpaceUtil.genNameSpace(className, this.getClass().getClassLoader());
    }

    /**
     * Turns the flat rows into a forest. Rows are grouped by parentId, rows with parentId 0 become
     * roots, and forEach hangs each group under the node whose entryId matches. Example: A(id 1,
     * pid 0), B(id 2, pid 1), C(id 3, pid 9) give [A{B}], and C is dropped. A null or empty list
     * is returned unchanged. Collectors.groupingBy throws on a null parentId, so every row needs
     * one.
     */
    private List<CustomApiParam> buildTree(List<CustomApiParam> paramList,String apiServiceType) {
        if (CollectionUtil.isEmpty(paramList)) {
            return paramList;
        }
        if (ApiServiceType.OPERATION.name().equalsIgnoreCase(apiServiceType)) {
            // Flex fields are expanded before grouping, and only for operation APIs.
            handleFlex(paramList);
        }
        Map<Long, List<CustomApiParam>> childrenByParentId = paramList.stream().collect(Collectors.groupingBy(CustomApiParam::getParentId));
        // The key is the Long 0, so a root must have parentId exactly 0.
        List<CustomApiParam> headList = childrenByParentId.get(0l);
        List<CustomApiParam> list = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(headList)) {
            for (CustomApiParam head: headList) {
                forEach(childrenByParentId, head);
                list.add(head);
            }
        }

        return list;
    }

    /**
     * Turns each flex parameter into a struct with generated children taken from the flex type's
     * default value. Each map key gives one child: long for Long values, a struct with string
     * sub-children for nested maps, and string otherwise. The children go straight into the child
     * list and are not in the flat list, so buildTree's grouping never sees them, but forEach
     * still descends into them.
     */
    private void handleFlex(List<CustomApiParam> paramList) {
        if (CollectionUtils.isEmpty(paramList)) {
            return;
        }
        for (CustomApiParam apiParam : paramList) {

            if (DataType.FLEX.type().equalsIgnoreCase(apiParam.getParamType())) {
                Object flex = DataType.FLEX.defaultValue();
                apiParam.setParamType(DataType.STRUCT.type());
                // When the default value is not a map, the parameter becomes a struct with no
                // generated children.
                if (flex instanceof Map) {
                    Map<String, Object> flexMap = (Map<String,Object>) flex;
                    for(Map.Entry<String,Object> entry : flexMap.entrySet()) {
                         // The five-argument factory marks each generated child as required, and
                         // its parentId is the flex row's entryId.
                         CustomApiParam apiP = createCustomApiInfo(idGenner.nextId() , apiParam.getEntryId(), false,entry.getKey(), DataType.STRING.type());
                         Object entryValue = entry.getValue();
                         if (entryValue instanceof Long) {
                             apiP.setParamType(DataType.LONG.type());
                         } else if (entryValue instanceof Map) {
                             apiP.setParamType(DataType.STRUCT.type());
                             Map<String, String> entryValueMap = (Map<String, String>) entryValue;
                             for (Map.Entry<String,String> entryValueMapEntry : entryValueMap.entrySet()) {
                                 CustomApiParam apiPValue = createCustomApiInfo(idGenner.nextId() , apiP.getEntryId(), false,entryValueMapEntry.getKey(), DataType.STRING.type());
                                 apiP.addChild(apiPValue);
                             }
                         }
                         apiParam.addChild(apiP);
                    }
                 }
            }
        }
    }

    /**
     * Reshapes the request and response trees into the envelope the API exchanges. Operation
     * queries get paging fields, other operations go through getOpParams, script APIs wrap only
     * the response, and custom APIs keep their trees as built. Afterwards the status envelope can
     * be stripped, key/value pairs are merged, map types get entry nodes, and default wrapper
     * names are filled in.
     */
    private CustomApiInfo buildTreeParams(CustomApiInfo customApiInfo,ServiceApiData serviceApiData) {
        String apiServiceType = serviceApiData.getApiServiceType();
        List<CustomApiParam> request = buildTree(customApiInfo.getRequest(), apiServiceType);
        List<CustomApiParam> response  = buildTree(customApiInfo.getResponse(), apiServiceType);
        if (ApiServiceType.OPERATION.name().equalsIgnoreCase(apiServiceType)) {
            // Query request: a data struct holds the filter fields, each flagged multi-valued only
            // for an array type, followed by top-level pageSize, pageNo and orderBy.
            if ((ApiOperationType.getTypeByOp(serviceApiData.getApiOperationType()) == ApiOperationType.QUERY)) {
                long dataId = idGenner.nextId();
                CustomApiParam data = createCustomApiInfo(dataId, 0l,false, "data",DataType.STRUCT.type());
                for (CustomApiParam customApiParam :request) {
                    customApiParam.setMulValue(isMulValue(customApiParam.getParamType()));
                    customApiParam.setParentId(dataId);
                }
                data.getChildList().addAll(request);
                List<CustomApiParam> requestList = new ArrayList<>();
                requestList.add(data);
                requestList.add(createCustomApiInfo(idGenner.nextId(), 0l,false, "pageSize",DataType.INTEGER.type()));
                requestList.add(createCustomApiInfo(idGenner.nextId(), 0l,false, "pageNo",DataType.INTEGER.type()));
                requestList.add(createCustomApiInfo(idGenner.nextId(), 0l,false, "orderBy",DataType.STRING.type()));

                request = requestList;

                List<CustomApiParam> responseList = new ArrayList<>();
                dataId = idGenner.nextId();
                data = createCustomApiInfo(dataId, 0l,false, "data",DataType.STRUCT.type());
                // rows is created multi-valued, so the stored response fields describe one element
                // of a repeated row inside data.
                long rowId = idGenner.nextId();
                CustomApiParam rows =  createCustomApiInfo(rowId, dataId,true, "rows",DataType.STRUCT.type());
                for (CustomApiParam customApiParam :response) {
                    customApiParam.setParentId(rowId);
                }
                rows.getChildList().addAll(response);
                data.getChildList().add(rows);
                data.getChildList().add(createCustomApiInfo(idGenner.nextId(), dataId,false, "filter",DataType.STRING.type()));
                data.getChildList().add(createCustomApiInfo(idGenner.nextId(), dataId,false, "lastPage",DataType.BOOLEAN.type()));
                data.getChildList().add(createCustomApiInfo(idGenner.nextId(), dataId,false, "pageNo",DataType.INTEGER.type()));
                data.getChildList().add(createCustomApiInfo(idGenner.nextId(), dataId,false, "pageSize",DataType.INTEGER.type()));
                data.getChildList().add(createCustomApiInfo(idGenner.nextId(), dataId,false, "totalCount",DataType.INTEGER.type()));

                responseList.add(data);

                // The status fields sit at top level beside data, where the isOutParaWithoutStatus
                // step below can drop them.
                responseList.add(createCustomApiInfo(idGenner.nextId(), 0l,false, "errorCode",DataType.STRING.type()));
                responseList.add(createCustomApiInfo(idGenner.nextId(), 0l,false, "message",DataType.STRING.type()));
                responseList.add(createCustomApiInfo(idGenner.nextId(), 0l,false, "status",DataType.BOOLEAN.type()));

                response = responseList;

            } else {
                String opType = serviceApiData.getApiOperationType();
                Pair<List<CustomApiParam>, List<CustomApiParam>> savePair = getOpParams(opType, request);
                request = savePair.getKey();
                response = savePair.getValue();
            }
        } else if (ApiServiceType.SCRIPT.name().equalsIgnoreCase(apiServiceType)) {
                // Script response: the stored fields move under a data struct, followed by
                // errorCode, message and status.
                List<CustomApiParam> responseList = new ArrayList<>();
                long dataId = idGenner.nextId();
                CustomApiParam data = createCustomApiInfo(dataId, 0l,false, "data",DataType.STRUCT.type());
                for (CustomApiParam customApiParam :response) {
                    customApiParam.setParentId(dataId);
                }
                data.getChildList().addAll(response);
                responseList.add(data);
                responseList.add(createCustomApiInfo(idGenner.nextId(), dataId,false, "errorCode",DataType.STRING.type()));
                responseList.add(createCustomApiInfo(idGenner.nextId(), dataId,false, "message",DataType.STRING.type()));
                responseList.add(createCustomApiInfo(idGenner.nextId(), dataId,false, "status",DataType.BOOLEAN.type()));
                response = responseList;
        }
        List<CustomApiParam> responseNewList = new ArrayList<>();
        // When output without status is configured, the children of the first top-level node named
        // data replace the whole response, e.g. [data{a,b}, errorCode, message, status] becomes
        // [a, b]. With no data node the response is unchanged. This also applies to a custom API's
        // own top-level parameter named data.
        if (serviceApiData.isOutParaWithoutStatus() && response.size() > 0) {
            for (CustomApiParam customParams :response) {
                if ("data".equalsIgnoreCase(customParams.getParamName())) {
                    responseNewList.addAll(customParams.getChildList());
                    response = responseNewList;
                    break;
                }
            }
        }
        // Key/value pairing is applied only to the top-level request list. Map wrapping then runs
        // at every depth of both trees, starting with no parent.
        request = updateEntryKeyValue(request);
        updateMapParams(request,null);
        updateMapParams(response,null);
        customApiInfo.setRequest(request);
        customApiInfo.setResponse(response);

        // Default names apply only when the record gave none and the matching list is non-empty.
        if (StringUtil.isEmpty(customApiInfo.getInputParamsName()) && CollectionUtil.isNotEmpty(customApiInfo.getRequest())) {
            customApiInfo.setInputParamsName(INPUT);
        }

        if (StringUtil.isEmpty(customApiInfo.getOutputParamsName()) && CollectionUtil.isNotEmpty(customApiInfo.getResponse())) {
            customApiInfo.setOutputParamsName(OUTPUT);
        }
        return customApiInfo;
    }

    /**
     * Replaces each adjacent pair of siblings named $key$ then $value$, in any letter case, with
     * one multi-valued Entry node holding both and re-parented to it. Example: [$key$, $value$, x]
     * becomes [entry{$key$, $value$}, x], while [$value$, $key$] stays as it is. Only the list
     * passed in is scanned, not nested children.
     */
    private static List<CustomApiParam> updateEntryKeyValue(List<CustomApiParam> request) {
        List<CustomApiParam> requestNewList = new ArrayList<>();
        for (int i = 0; i < request.size(); i ++ ) {
            CustomApiParam customApiParam = request.get(i);
            // A fresh CustomApiParam stands in for the element after the last one.
            CustomApiParam nextParam = (i + 1) < request.size() ? request.get(i + 1) : new CustomApiParam();
            if ("$key$".equalsIgnoreCase(customApiParam.getParamName()) && "$value$".equalsIgnoreCase(nextParam.getParamName())) {
                CustomApiParam entry = new CustomApiParam();
                entry.setParamType("Entry");
                entry.setParamName("entry");
                entry.setMulValue(true);
                entry.setEntryId(idGenner.nextId());

                customApiParam.setParentId(entry.getEntryId());
                nextParam.setParentId(entry.getEntryId());
                entry.addChild(customApiParam);
                entry.addChild(nextParam);
                requestNewList.add(entry);
                // Skips the $value$ element already moved into the entry.
                i ++;
            } else {
                requestNewList.add(customApiParam);
            }
        }
        return  requestNewList;
    }
    /**
     * Walks the tree depth-first. Each parameter whose type starts with Map, List<Map or Set<Map
     * gets one multi-valued Entry child that takes over its former children. Example: m of type
     * Map with children key and value becomes m, then entry, then key and value. The new entry is
     * passed down as parent so the moved children are re-parented to its id.
     */
    private static void updateMapParams(List<CustomApiParam> request,CustomApiParam parent) {
        if (CollectionUtil.isEmpty(request)) {
            return;
        }
        for (int i = 0; i < request.size(); i ++ ) {
            CustomApiParam customApiParam = request.get(i);
            // Only children of a newly inserted entry are re-parented. For every other node parent
            // is null, and parentIds stay as they were.
            if (parent != null && parent.getEntryId() != null) {
                customApiParam.setParentId(parent.getEntryId());
            }
            // A null type stops the descent, so children under such a node are neither wrapped nor
            // re-parented.
            if (customApiParam.getParamType() != null) {
                CustomApiParam newEntry = null;
                if (customApiParam.getParamType().startsWith("Map") || customApiParam.getParamType().startsWith("List<Map") || customApiParam.getParamType().startsWith("Set<Map")) {
                    CustomApiParam entry = new CustomApiParam();
                    entry.setParamType("Entry");
                    entry.setParamName("entry");
                    entry.setMulValue(true);
                    entry.setParentId(customApiParam.getEntryId());
                    entry.setEntryId(idGenner.nextId());
                    entry.getChildList().addAll(customApiParam.getChildList());

                    newEntry = entry;
                    customApiParam.getChildList().clear();
                    customApiParam.getChildList().add(entry);
                }
                updateMapParams(customApiParam.getChildList(), newEntry);
            }
        }
    }

    /**
     * False for an empty type; otherwise true only for the four array types in muleTypeSet.
     */
    private boolean isMulValue(String type) {
        if (StringUtil.isEmpty(type) ) {
            return false;
        }
        return muleTypeSet.contains(type);
    }

    /**
     * Builds the envelope for non-query operations. Request fields go under a data struct and are
     * flagged multi-valued by array type. The response data struct is filled by reflecting over
     * the result type registered for the operation, followed by errorCode, message and status.
     * opType is upper-cased for that lookup, so it must be non-null.
     */
    private Pair<List<CustomApiParam>, List<CustomApiParam>> getOpParams(String opType, List<CustomApiParam> request) {
        ApiOperationType.getTypeByOp(opType);

        long dataId = idGenner.nextId();
        CustomApiParam data = createCustomApiInfo(dataId, 0l,false, "data",DataType.STRUCT.type());
        List<CustomApiParam> requestList = new ArrayList<>();

        for (CustomApiParam customApiParam :request) {
            customApiParam.setMulValue(isMulValue(customApiParam.getParamType()));
            customApiParam.setParentId(dataId);
        }
        data.getChildList().addAll(request);
        requestList.add(data);


        List<CustomApiParam> responseList = new ArrayList<>();
        data = createCustomApiInfo(dataId, 0l,false, "data",DataType.STRUCT.type());
        // getResultType() returns an instance, so getClass() gives its runtime class. Only the
        // reflected field nodes are copied in, not the class node that createClassInfo wraps them
        // in.
        data.getChildList().addAll(createClassInfo(ApiService.getTypeByOp(opType.toUpperCase()).getResultType().getClass(), "data",data.getEntryId()).getChildList());

        responseList.add(data);
        responseList.add(createCustomApiInfo(idGenner.nextId(), dataId,false, "errorCode",DataType.STRING.type()));
        responseList.add(createCustomApiInfo(idGenner.nextId(), dataId,false, "message",DataType.STRING.type()));
        responseList.add(createCustomApiInfo(idGenner.nextId(), dataId,false, "status",DataType.BOOLEAN.type()));
        return new Pair<>(requestList,responseList);
    }

    /**
     * Attaches to a node the group whose parentId equals its entryId, then recurses into its whole
     * child list. That list includes children added earlier, such as generated flex fields, which
     * have no group of their own.
     */
    private static void forEach(Map<Long, List<CustomApiParam>> childrenByParentId, CustomApiParam treeMenuNode) {
        List<CustomApiParam> treeMenuNodes = childrenByParentId.get(treeMenuNode.getEntryId());
        if (childrenByParentId.get(treeMenuNode.getEntryId()) != null) {
            treeMenuNode.getChildList().addAll(treeMenuNodes);
            treeMenuNode.getChildList().forEach( t -> forEach(childrenByParentId, t));
        }
    }
    /**
     * 加载自定义api，并读取其请求和响应参数
     */
    private CustomApiInfo findCustomApiInfo(Long apiId, Map<String,String> classAndNameSpace) {
        if (apiId == null) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid,"The apiId cannot be null!");
        }
        // A missing record, or one without an id, is reported as forbidden rather than as invalid
        // data.
        DynamicObject apiObj = BusinessDataServiceHelper.loadSingle(apiId,
                OPEN_APISERVICE);
        if (apiObj == null || apiObj.getString(ID)== null) {
            throw new OpenApiException(ApiErrorCode.HTTP_FORBIDDEN,"The apiId is null!");
        }
        CustomApiInfo customApiInfo = new CustomApiInfo();
        customApiInfo.setNumber(apiObj.getString(NUMBER));
        customApiInfo.setName(apiObj.getString(NAME));

        customApiInfo.setUrl(apiObj.getString(FIELD_URL));
        customApiInfo.setInputParamsName(apiObj.getString(INPUT_PARAMS));
        customApiInfo.setOutputParamsName(apiObj.getString(OUTPUT_PARAMS));
        customApiInfo.setMethodName(apiObj.getString(METHOD_NAME));

        customApiInfo.setNamespace(apiObj.getString(NAMESPACE));
        customApiInfo.setApiId(apiObj.get(ID).toString());
        customApiInfo.setApidefType(apiObj.getString(API_DEF_TYPE));
        DynamicObjectCollection bodyCollection = apiObj.getDynamicObjectCollection(BODY_ENTRY);
        List<CustomApiParam> request = new ArrayList<>();
        // Each request row keeps its stored id and pid so buildTree can rebuild the hierarchy.
        // Boolean.parseBoolean treats anything but true, in any letter case, as false, and a
        // parameter is required only when must is exactly 1.
        if (bodyCollection != null && !bodyCollection.isEmpty()) {
            for (int i = 0; i < bodyCollection.size(); i++) {
                DynamicObject bodyParams = bodyCollection.get(i);
                CustomApiParam customApiParam = createCustomApiInfo(bodyParams.getLong(ID), bodyParams.getLong(PID),
                        Boolean.parseBoolean(bodyParams.getString(IS_REQ_MUL_VALUE)), bodyParams.getString(PARAM_NAME),
                        bodyParams.getString(PARAM_TYPE), "1".equals(bodyParams.getString(PARAM_MUST)));
                customApiParam.setDesc(bodyParams.getString(BODY_LPARAMS_DES));
                // An empty request level falls back to 1, as the response level does.
                customApiParam.setLevel(StringUtil.isNotEmpty(bodyParams.getString(BODY_LEVEL)) ? Integer.parseInt(bodyParams.getString(BODY_LEVEL)) : 1);
                request.add(customApiParam);
            }
        }
        customApiInfo.setRequest(request);

        DynamicObjectCollection resCollection = apiObj.getDynamicObjectCollection(RESP_ENTRY);
        List<CustomApiParam> response = new ArrayList<>();
        // Response rows follow the same rules as request rows, using the response field keys.
        if (resCollection != null && !resCollection.isEmpty()) {
            for (DynamicObject bodyParams : resCollection) {
                CustomApiParam customApiParam = createCustomApiInfo(bodyParams.getLong(ID), bodyParams.getLong(PID),
                        Boolean.parseBoolean(bodyParams.getString(IS_RESP_MUL_VALUE)), bodyParams.getString(RESP_PARAM_NAME),
                        bodyParams.getString(RESP_PARAM_TYPE), "1".equals(bodyParams.getString(IS_RESP_MUST)));
                customApiParam.setDesc(bodyParams.getString(RESP_DES));
                // A non-empty level must be a decimal integer, or Integer.parseInt throws
                // NumberFormatException.
                customApiParam.setLevel(StringUtil.isNotEmpty(bodyParams.getString(RESP_LEVEL)) ? Integer.parseInt(bodyParams.getString(RESP_LEVEL)) : 1);
                response.add(customApiParam);
            }
        }
        customApiInfo.setResponse(response);
        String method = classAndNameSpace.get(KEY_METHOD);
        String nameSpace = classAndNameSpace.get(KEY_NAME_SPACE);
        // Stored method name and namespace take priority, and the values from getClassAndNameSpace
        // only fill empty ones.
        if (StringUtil.isEmpty(customApiInfo.getMethodName())) {
            customApiInfo.setMethodName(method);
        }
        if (StringUtil.isEmpty(customApiInfo.getNamespace())) {
            customApiInfo.setNamespace(nameSpace);
        }
        return customApiInfo;
    }

    /**
     * Shorthand for synthetic nodes, which this overload always marks as required.
     */
    private CustomApiParam createCustomApiInfo(Long entryId, Long parentId,boolean isMulValue, String paramName, String paramType) {
        return createCustomApiInfo(entryId,parentId,isMulValue,paramName,paramType, true);
    }

    private CustomApiParam createCustomApiInfo(Long entryId, Long parentId,boolean isMulValue, String paramName, String paramType, boolean isRequired){
        CustomApiParam customApiParam = new CustomApiParam();
        customApiParam.setEntryId(entryId);
        customApiParam.setParentId(parentId);
        customApiParam.setMulValue(isMulValue);
        customApiParam.setParamName(paramName);
        customApiParam.setParamType(paramType);
        customApiParam.setRequired(isRequired);
        return customApiParam;
    }


    /**
     * Collects declared fields, whatever their access modifier, from clazz and each superclass up
     * to but not including Object, with subclass fields first. Passing Object yields an empty
     * list. Any reflection error is rethrown as an internal-error OpenApiException.
     */
    public static List<Field> getDeclaredFields(Class<?> clazz) {
        List<Field> fieldLists = new ArrayList<Field>();
        while (clazz != Object.class) {
            // 得到该类所有字段，不分访问权限
            try {
                Field[] fields = clazz.getDeclaredFields();
                fieldLists.addAll(Arrays.asList(fields));
                clazz = clazz.getSuperclass();
            } catch (Exception e) {
                throw new OpenApiException(e, ApiErrorCode.HTTP_INTERNAL_ERROR,
                        "An error occurred while generating the WSDL\uff1a" + e.getMessage());
            }
        }
        return fieldLists;
    }

    /**
     * 获取Class信息
     */
    public CustomApiParam createClassInfo(Class<?> clz, String name, Long parentId) {
        // Describes a class as a struct node named name, with one child per field.
        // serialVersionUID is skipped, as are inserts and updates on ApiSaveResult. Scalar fields
        // take their simple class name as type. Map fields become multi-valued structs with key
        // and value children, List and Set fields become multi-valued with the element type as ext
        // type, and other class-typed fields recurse.
        List<Field> list = getDeclaredFields(clz);
        CustomApiParam classInfo = new CustomApiParam();
        classInfo.setParentId(parentId);
        Long classEntryId = idGenner.nextId() ;
        classInfo.setEntryId(classEntryId);
        classInfo.setParamName(name);
        classInfo.setParamType(DataType.STRUCT.type());
        classInfo.setMulValue(false);

        for (Field field : list) {
            String typename = field.getGenericType().getTypeName();
            CustomApiParam fieldInfo = new CustomApiParam();
            // name is reused for the field name, so nested class nodes built below are named after
            // the field that holds them.
            name = field.getName();
            if ("serialVersionUID".equals(name)) {
                continue;
            }
            if (ApiSaveResult.class.getSimpleName().equalsIgnoreCase(clz.getSimpleName()) && ("inserts".equalsIgnoreCase(name)|| "updates".equalsIgnoreCase(name))) {
                continue;
            }
            // Compares the immediate superclass's type name, so a message field is dropped only
            // when that name matches BaseFilterResult exactly.
            if (BaseFilterResult.class.getName().equalsIgnoreCase(clz.getGenericSuperclass().getTypeName()) &&  "message".equalsIgnoreCase(name)) {
                continue;
            }
            fieldInfo.setParamName(name);
            fieldInfo.setMulValue(false);
            // The field's id is drawn before its children are built, so map key/value nodes and
            // nested class nodes can point at it.
            Long fieldEntryId = idGenner.nextId();
            // 获取泛型类型
            if (field.getGenericType() instanceof ParameterizedType) {
                ParameterizedType type = (ParameterizedType) field.getGenericType();
                Type rawType = type.getRawType();
                // A parameterized field's type defaults to the raw class's simple name, e.g. List
                // for List<String>, unless a branch below overrides it.
                typename = getType(rawType);

                // Example: Map<String, Long> gives a multi-valued struct with children key
                // (String) and value (Long). A user-class argument also hangs that class's node
                // under key or value.
                if (Map.class.equals(rawType)) {
                    typename = DataType.STRUCT.type();
                    Type[] types = type.getActualTypeArguments();
                    for (int i = 0; i < types.length; i++) {
                        Pair<String, CustomApiParam> typeinfo = typeHandle(types[i],name, fieldEntryId);
                        CustomApiParam keyParams = createCustomApiInfo(idGenner.nextId(), fieldEntryId,false, i == 0 ? "key" : "value",typeinfo.getKey());
                        keyParams.setMulValue(false);
                        if (typeinfo.getValue() != null) {
                            keyParams.addChild(typeinfo.getValue());
                        }
                        fieldInfo.addChild(keyParams);
                    }
                    fieldInfo.setMulValue(true);
                } else if (Set.class.equals(rawType) || List.class.equals(rawType)) {
                    Type[] types = type.getActualTypeArguments();
                    for (int i = 0; i < types.length; i++) {
                        Pair<String, CustomApiParam> typeinfo = typeHandle(types[i], name,fieldEntryId);
                        fieldInfo.setParamsExtType(typeinfo.getKey());
                        if (typeinfo.getValue() != null) {
                           fieldInfo.getChildList().addAll(typeinfo.getValue().getChildList());
                        }
                    }
                    fieldInfo.setMulValue(true);
                }

            } else if (field.getGenericType() instanceof Class<?>) {
                // A plain class whose simple name is not a base type name is described by
                // recursing into it.
                typename = getType(field.getGenericType());
                if (!SchemaGeneratorUtil.isBaseTypeName(typename)) {
                    CustomApiParam classinfo = createClassInfo((Class<?>)field.getGenericType(), name,fieldEntryId);
                    if (classinfo != null) {
                        fieldInfo.addChild(classinfo);
                    }
                }
            } else {
                // Any other generic form, such as a type variable, wildcard or generic array, is
                // rejected.
                throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("未知数据类型，请检查",
                        "WsdlServiceImpl_0", "bos-open-service"));
            }
            fieldInfo.setParamType(typename);
            // Each field points at this class node's own fresh id.
            fieldInfo.setParentId(classEntryId);
            fieldInfo.setEntryId(fieldEntryId);
            classInfo.addChild(fieldInfo);
        }
        return classInfo;
    }

    /**
     * Non-class types, such as parameterized types, type variables and wildcards, yield an empty
     * name.
     */
    private String getType(Type type) {
        if (type instanceof Class<?>) {
            return ((Class<?>) type).getSimpleName();
        }
        return "";
    }

    /**
     * Resolves one generic argument to a type name and, for a user class, its class node. A nested
     * generic such as List<X> yields only its raw name with no node. A class whose simple name is
     * a base type name, or whose name contains java.lang or java.util, gets no node either.
     */
    private Pair<String, CustomApiParam> typeHandle(Type type, String name,Long parentId) {
        String extType = "";
        CustomApiParam classInfo = null;
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type rawType = parameterizedType.getRawType();
            extType = getType(rawType);
        } else if (type instanceof Class<?>) {
            extType = getType(type);
            if (!SchemaGeneratorUtil.isBaseTypeName(extType) && !type.getTypeName().contains("java.lang") && !type.getTypeName().contains("java.util")) {
                classInfo = createClassInfo((Class<?>)type,name, parentId);
            }
        }
        return new Pair(extType,classInfo);
    }
}
