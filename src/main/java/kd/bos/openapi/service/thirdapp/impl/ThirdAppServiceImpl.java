/*
 * Creates, reads, updates and deletes third-party application records of the "third_app" entity,
 * mapping between ThirdAppDto and the platform's DynamicObject form and persisting through the
 * "save" and "delete" operations. createThirdApp runs saveValidate before building anything. The
 * update methods and deleteThirdApp load every record whose number or id matches the DTO.
 * saveThirdApp dispatches on the DTO's sense value and may then reload the app through
 * findThirdApp so that createAgentUser has its generated id. saveOpenApi and saveOpenIpInfo
 * reconcile the app's API and IP rows against DTO lists by entry id, genBasicSignToken returns or
 * creates a basic signature, and failed saves elsewhere are turned into OpenApiException by check.
 */
package kd.bos.openapi.service.thirdapp.impl;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.encrypt.EncrypterFactory;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.constant.ResSystemType;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.util.CollectionUtil;
import kd.bos.openapi.common.util.EncryptUtil;
import kd.bos.openapi.common.util.StringUtil;
import kd.bos.openapi.thirdapp.ApiInfoDto;
import kd.bos.openapi.thirdapp.BasicAgentUserDto;
import kd.bos.openapi.thirdapp.IpInfoDto;
import kd.bos.openapi.thirdapp.ThirdAppDto;
import kd.bos.openapi.thirdapp.ThirdAppService;
import kd.bos.orm.query.QFilter;
import kd.bos.service.authorize.model.ApiCommonResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.util.PasswordEncryptUtil;

/**
 * @Description 第三方应用 实现
 */
public class ThirdAppServiceImpl implements ThirdAppService {

    /**
     * Used by createThirdApp and createAgentUser to log a failure together with its stack trace
     * before the failure is rethrown as an OpenApiException.
     */
    private static Log logger = LogFactory.getLog(ThirdAppServiceImpl.class);

    /**
     * genBasicSignToken compares the app's strategy rows against this type id and appends a
     * strategy row carrying it when none matches.
     */
    private static final Long BASICAUTH_STRATEGY_ID = 1651449551145428992L; // 基础签名策略ID

    /**
     * Rejects a bad DTO before createThirdApp builds or writes anything. The checks run in order
     * and the first failure throws a Data_Invalid OpenApiException: number, name and status must
     * be non-empty, the access token must pass the complexity rule unless isold is "1", no stored
     * app may already use the number, each enabled signing mode needs its key, and enhanced token
     * requires agency control with agent users.
     */
    private void saveValidate(ThirdAppDto thirdAppDto) {
        if(StringUtil.isEmpty(thirdAppDto.getNumber())){
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("保存第三方应用参数%s为空,请检查。",
                "ThirdAppServiceImpl_0", ResSystemType.SERVICE.getType(), "thirdAppDto.number"));
        }
        if(StringUtil.isEmpty(thirdAppDto.getName())){
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("保存第三方应用参数%s为空,请检查。",
                "ThirdAppServiceImpl_0", ResSystemType.SERVICE.getType(), "thirdAppDto.name"));
        }
        // 旧应用（isold=1）不校验密码复杂性
        if (!"1".equalsIgnoreCase(thirdAppDto.getIsold())
                && (StringUtil.isEmpty(thirdAppDto.getAccessToken())
                || !thirdAppDto.getAccessToken().matches("^(?![A-Za-z0-9_]+$)(?![a-z0-9_\\W]+$)(?![A-Za-z_\\W]+$)(?![A-Z0-9_\\W]+$)[a-zA-Z0-9_\\W]{16,50}$"))) {
            // Reached when the token is empty or fails the pattern. The four lookaheads require at
            // least one character outside letters, digits and underscore, at least one uppercase
            // letter, one digit and one lowercase letter, and the whole token must be 16 to 50
            // characters long. For example, a 20-character token of lowercase letters, digits and
            // underscores fails, because it has no uppercase letter, and an underscore does not
            // count as the special character.
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("%s不符合密码复杂性及长度要求（16~50位字符，大小写及数字、特殊符号混合）。", "ThirdAppServiceImpl_2",
                ResSystemType.SERVICE.getType(), "thirdAppDto.accessToken"));
        }
        if(StringUtil.isEmpty(thirdAppDto.getStatus())){
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("保存第三方应用参数%s为空,请检查。",
                "ThirdAppServiceImpl_0", ResSystemType.SERVICE.getType(), "thirdAppDto.status"));
        }

        // 5 是否已存在此应用 若存在则抛出异常 （nubmer是唯一）
        DynamicObject[] existingApps = BusinessDataServiceHelper.load("third_app",
                "number,name,status,enable,is_digest,publickey,syspwd,creator,createtime,modifier,modifytime,entryentity.id,entryentity.apiservice",
                new QFilter[]{new QFilter("number", "=", thirdAppDto.getNumber())});

        // Number is treated as unique, and only the count of loaded records matters here, so any
        // existing app with the same number blocks creation regardless of its status or enable
        // flag.
        if(existingApps.length > 0){
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("系统已存在编码为 %s 的第三方应用，无法新增。", "ThirdAppServiceImpl_1",
                ResSystemType.SERVICE.getType(), thirdAppDto.getNumber()));
        }

        // An enabled signing mode needs its key because createThirdApp encodes and stores that
        // key. A disabled mode may have an empty key, which is then never written.
        if(thirdAppDto.isDigestAuthEnable() && StringUtil.isEmpty(thirdAppDto.getDigestSignKey())){
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("保存第三方应用参数%s为空,请检查。",
                    "ThirdAppServiceImpl_0", ResSystemType.SERVICE.getType(), "thirdAppDto.digestSignKey"));
        }

        if(thirdAppDto.isJwtAuthEnable() && StringUtil.isEmpty(thirdAppDto.getJwtShaKey())){
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("保存第三方应用参数%s为空,请检查。",
                    "ThirdAppServiceImpl_0", ResSystemType.SERVICE.getType(), "thirdAppDto.jwtShaKey"));
        }

        if(thirdAppDto.isSignAuthEnable() && StringUtil.isEmpty(thirdAppDto.getSignShaKey())){
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("保存第三方应用参数%s为空,请检查。",
                    "ThirdAppServiceImpl_0", ResSystemType.SERVICE.getType(), "thirdAppDto.signShaKey"));
        }

        // 校验是否: 使用增强型Token认证，必须先启用代理用户控制并维护接口代理用户
        if (thirdAppDto.isEnhanceToken() && (!thirdAppDto.isEnableAgency() ||
                (thirdAppDto.isEnableAgency() && CollectionUtil.isEmpty(thirdAppDto.getAgentUserIdList())))) {
            // The condition amounts to: enhanced token on, and either agency control off or no
            // agent user ids. For example, enhanced on with agency on and an empty or null id list
            // throws, while enhanced off passes whatever the agency settings are.
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("使用增强型Token认证，必须先启用代理用户控制并维护接口代理用户。",
                    "AccessTokenUpdateServiceImpl_1", "bos-open-formplugin"));
        }
    }

    /**
     * Boolean-like entity fields are written as the strings "1" and "0". findThirdApp reads them
     * back with getBoolean, and the update methods compare against that getBoolean value.
     */
    private String getTrueFalseString(boolean flag) {
        return flag ? "1" : "0";
    }

    /**
     * Validates the DTO, builds a new third_app object from it, saves it through the "save"
     * operation and returns true. Validation errors from saveValidate are thrown before the try
     * block and reach the caller unchanged. Any failure inside the try, including the exception
     * that check throws for an unsuccessful save, is logged and rethrown as a Data_Invalid
     * OpenApiException that wraps the original message and cause.
     */
    @Override
    public boolean createThirdApp(ThirdAppDto thirdAppDto) {
        saveValidate(thirdAppDto);
        try {
            // 2 补充缺省参数赋值
            // 对接方式srcType， 默认为"1"
            String srcType = StringUtil.isNotEmpty(thirdAppDto.getSrcType()) ? thirdAppDto.getSrcType() : "1";

            // 3 创建新建的第三方应用对象
            DynamicObject thirdApp = BusinessDataServiceHelper.newDynamicObject("third_app");
            // Number, name and status are copied as given, since saveValidate has already required
            // them to be non-empty.
            thirdApp.set("number", thirdAppDto.getNumber());
            thirdApp.set("name", thirdAppDto.getName());
            thirdApp.set("status", thirdAppDto.getStatus());
            thirdApp.set("srctype", srcType);
            thirdApp.set("enable", getTrueFalseString(thirdAppDto.isEnable()));

            // 4 Basic认证启用标识
            thirdApp.set("isbasicauth", getTrueFalseString(thirdAppDto.isBasicAuthEnable()));
            // The access token is set on syspwd as received. This method does not encode it,
            // unlike the signing keys below.
            thirdApp.set("syspwd", thirdAppDto.getAccessToken());

            // 摘要验签认证
            thirdApp.set("is_digest", getTrueFalseString(thirdAppDto.isDigestAuthEnable()));
            if (thirdAppDto.isDigestAuthEnable()) {
                // Signing keys are encoded with the platform encrypter before they are set. When a
                // mode is disabled, its key field is left unset on the new object.
                thirdApp.set("publickey", EncrypterFactory.getEncrypter().encode(thirdAppDto.getDigestSignKey()));
            }
            // JWT签名认证
            thirdApp.set("jwtasymmetic", getTrueFalseString(thirdAppDto.isJwtAuthEnable()));
            if (thirdAppDto.isJwtAuthEnable()) {
                // When JWT is enabled but no sign type is given, jwt_type defaults to 1L. The
                // custom signature type below uses the same default.
                thirdApp.set("jwt_type", thirdAppDto.getJwtSignType() == null ? 1L : thirdAppDto.getJwtSignType());
                thirdApp.set("securitypublickey", EncrypterFactory.getEncrypter().encode(thirdAppDto.getJwtShaKey()));
            }

            // 自定义验签（字符串）
            thirdApp.set("is_signature", getTrueFalseString(thirdAppDto.isSignAuthEnable()));
            if (thirdAppDto.isSignAuthEnable()) {
                thirdApp.set("sign_type", thirdAppDto.getSignType() == null ? 1L : thirdAppDto.getSignType());
                thirdApp.set("signature_key", EncrypterFactory.getEncrypter().encode(thirdAppDto.getSignShaKey()));
            }
            // 设置接口调用权限
            thirdApp.set("allowallapi", getTrueFalseString(thirdAppDto.isAllowallapi()));

            // 设置ip限制
            thirdApp.set("allowip", getTrueFalseString(thirdAppDto.isAllowip()));

            // 设置接口响应值加密数据
            thirdApp.set("apiencryption", thirdAppDto.getApiencryption());

            thirdApp.set("encryptallapi", getTrueFalseString(thirdAppDto.isEncryptAllApi()));

            // Audit fields come straight from the DTO. Creation fills in no current time, unlike
            // updateThirdApp, which uses the current time when modifytime is missing.
            thirdApp.set("creator", thirdAppDto.getCreator());
            thirdApp.set("createtime", thirdAppDto.getCreateTime());
            thirdApp.set("modifier", thirdAppDto.getModifier());
            thirdApp.set("modifytime", thirdAppDto.getModifytime());
            thirdApp.set("lastenabletime", thirdAppDto.getLastenabletime());
            thirdApp.set("laststoptime", thirdAppDto.getLaststoptime());

            thirdApp.set("authpluginenable", getTrueFalseString(thirdAppDto.isEnableAuthExtPlugin()));
            thirdApp.set("isagencyuser", getTrueFalseString(thirdAppDto.isEnableAgency())); // 是否启用代理用户
            thirdApp.set("isenhancetoken", getTrueFalseString(thirdAppDto.isEnhanceToken())); // isenhancetoken 是否启用增强型Token

            // 代理用户属性设值
            if (CollectionUtil.isNotEmpty(thirdAppDto.getAgentUserIdList())) {
                // Builds the multi-basedata agencyuser collection. User ids are resolved by
                // loading bos_user records, and one row is built per loaded user, so an id with no
                // matching user produces no row. The new collection replaces whatever the field
                // held before.
                DynamicObjectCollection agencyUserColl = thirdApp.getDynamicObjectCollection("agencyuser");
                DynamicObject[] bosUserDyObjs = BusinessDataServiceHelper.load("bos_user", "id",
                        new QFilter[] { new QFilter("id", "in", thirdAppDto.getAgentUserIdList()) });

                DynamicObjectCollection agencyUsers = new DynamicObjectCollection();
                for(DynamicObject userDyObj : bosUserDyObjs) {
                    // Each row is typed from the object's own agencyuser collection so that it
                    // matches the entity's row schema, and it wraps the loaded user under
                    // fbasedataid.
                    DynamicObject tempDyObj = new DynamicObject(agencyUserColl.getDynamicObjectType());
                    tempDyObj.set("fbasedataid", userDyObj);
                    agencyUsers.add(tempDyObj);
                }
                thirdApp.set("agencyuser", agencyUsers);
            }

            // 4 保存到数据库
            OperateOption option = OperateOption.create();
            // The ishasright variable is passed to the save operation only when the DTO asks for
            // it. When the DTO does not, the option carries no such variable.
            if(thirdAppDto.isHasRight()){
                option.setVariableValue("ishasright", String.valueOf(true));
            }
            OperationResult result = OperationServiceHelper.executeOperate("save",
                    thirdApp.getDataEntityType().getName(), new DynamicObject[]{thirdApp}, option);
            // check throws when the save failed, and the catch block below then rewraps that
            // exception with the Data_Invalid code.
            check(result);
        } catch (Exception e) {
            logger.error("error:" + e.getMessage(), e);
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("保存第三方应用异常%s,请检查。",
                "ThirdAppServiceImpl_3", ResSystemType.SERVICE.getType(), e.getMessage()), e);
        }
        return true;
    }

    /**
     * 检查操作结果。如果操作结果存在错误消息，则抛出OpenApiException异常，包含错误消息 <br>
     *
     * @param rs <br>
     */
    public static void check(OperationResult rs) {
        if (rs.isSuccess()) {
            return;
        } else {
            // Joins every error or validation info as title, a space, then message, with CRLF
            // between entries. For example, two infos give "T1 M1\r\nT2 M2".
            StringBuilder sb = new StringBuilder();
            for (IOperateInfo op : rs.getAllErrorOrValidateInfo()) {
                if (sb.length() > 0)
                    sb.append("\r\n");

                sb.append(op.getTitle()).append(' ').append(op.getMessage());
            }

            // A failed result that carries no detail infos falls back to the result's own message,
            // so the exception is never built from an empty builder.
            if (sb.length() == 0) {
                throw new OpenApiException(ApiErrorCode.HTTP_INTERNAL_ERROR, rs.getMessage());
            }
            throw new OpenApiException(ApiErrorCode.HTTP_INTERNAL_ERROR, sb.toString());
        }
    }

    /**
     * Loads the apps whose number equals the DTO's number or whose id equals the DTO's id. More
     * than one app can come back when the two match different records. Each record is mapped field
     * by field into a new DTO, and an empty list is returned when nothing matches.
     */
    @Override
    public List<ThirdAppDto> findThirdApp(ThirdAppDto thirdAppDto) {
        DynamicObject[] thirdApps = BusinessDataServiceHelper.load("third_app",
                "id,number,name,status,enable,isbasicauth,syspwd,is_digest,publickey,jwtasymmetic,jwt_type,securitypublickey,is_signature,sign_type,signature_key,allowallapi,allowip,apiencryption,encryptallapi,creator,createtime,modifier,modifytime,lastenabletime,laststoptime,entryentity_basicauth.basesigncode,entryentity_basicauth.agentuserid,srctype,isagencyuser,authpluginenable,agencyuser,isenhancetoken",
                new QFilter[]{new QFilter("number", "=", thirdAppDto.getNumber()).or(new QFilter("id", "=", thirdAppDto.getId()))});

        if(thirdApps == null || thirdApps.length == 0){
            return Collections.emptyList();
        }

        List<ThirdAppDto> thirdAppDtoList = new ArrayList<>(10);
        for (DynamicObject thirdApp : thirdApps) {
            ThirdAppDto dto = new ThirdAppDto();
            dto.setId(thirdApp.getLong("id"));
            dto.setName(thirdApp.getString("name"));
            dto.setNumber(thirdApp.getString("number"));
            dto.setStatus(thirdApp.getString("status"));
            dto.setEnable(thirdApp.getBoolean("enable"));

            dto.setBasicAuthEnable(thirdApp.getBoolean("isbasicauth"));
            // syspwd and the three key fields are returned exactly as stored. The keys are
            // therefore in the encoded form that createThirdApp and updateThirdApp write.
            dto.setAccessToken(thirdApp.getString("syspwd"));

            dto.setDigestAuthEnable(thirdApp.getBoolean("is_digest"));
            dto.setDigestSignKey(thirdApp.getString("publickey"));
            dto.setJwtAuthEnable(thirdApp.getBoolean("jwtasymmetic"));
            dto.setJwtSignType(thirdApp.getLong("jwt_type"));
            dto.setJwtShaKey(thirdApp.getString("securitypublickey"));

            dto.setSignAuthEnable(thirdApp.getBoolean("is_signature"));
            dto.setSignType(thirdApp.getLong("sign_type"));
            dto.setSignShaKey(thirdApp.getString("signature_key"));

            dto.setAllowallapi(thirdApp.getBoolean("allowallapi"));
            dto.setAllowip(thirdApp.getBoolean("allowip"));
            dto.setApiencryption(thirdApp.getLong("apiencryption"));
            dto.setEncryptAllApi(thirdApp.getBoolean("encryptallapi"));

            dto.setCreator(thirdApp.getLong("creator.id"));
            // createtime and modifytime must be set on every stored app, because getTime is called
            // on them without a null check. The last enable and stop times may be null, and they
            // map to null.
            dto.setCreateTime(new Timestamp(thirdApp.getDate("createtime").getTime()));
            dto.setModifier(thirdApp.getLong("modifier.id"));
            dto.setModifytime(new Timestamp(thirdApp.getDate("modifytime").getTime()));
            dto.setLastenabletime(thirdApp.getDate("lastenabletime") == null ? null : new Timestamp(thirdApp.getDate("lastenabletime").getTime()));
            dto.setLaststoptime(thirdApp.getDate("laststoptime") == null ? null : new Timestamp(thirdApp.getDate("laststoptime").getTime()));
            dto.setSrcType(thirdApp.getString("srctype"));

            dto.setEnableAgency(thirdApp.getBoolean("isagencyuser")); // 是否启用代理用户
            dto.setEnableAuthExtPlugin(thirdApp.getBoolean("authpluginenable"));

            dto.setEnhanceToken(thirdApp.getBoolean("isenhancetoken")); // 是否启用增强型Token

            DynamicObjectCollection basicAuthEntries = thirdApp.getDynamicObjectCollection("entryentity_basicauth");

            // 组装基础签名接口代理用户列表
            if (basicAuthEntries != null && !basicAuthEntries.isEmpty()) {
                // Each basic-auth row's stored signature is decoded and bound to the current
                // request's account id. The secret handed out therefore depends on the account and
                // matches what genBasicSignToken returns for the same stored row.
                List<BasicAgentUserDto> agentUserList = new ArrayList<>();
                basicAuthEntries.forEach(agentUser -> {
                    BasicAgentUserDto agentUserDto = new BasicAgentUserDto();
                    agentUserDto.setUserId(agentUser.getLong("agentuserid.id"));
                    agentUserDto.setSecretKey(EncryptUtil.genSignWithAccountId(
                            EncryptUtil.decode(agentUser.getString("basesigncode")), RequestContext.get().getAccountId()));
                    agentUserList.add(agentUserDto);
                });
                dto.setBasicAgentUserList(agentUserList);
            }

            // The agencyuser field is read as a multi-basedata collection, and ids are taken from
            // each row's fbasedataid_id. The id list is filled only when agency control is
            // enabled, so a disabled app reports no agent ids even if rows remain stored.
            MulBasedataDynamicObjectCollection agencyUsers = (MulBasedataDynamicObjectCollection)thirdApp.get("agencyuser");
            if (dto.isEnableAgency() && CollectionUtil.isNotEmpty(agencyUsers)) {
                List<Long> userList = new ArrayList<>();
                agencyUsers.forEach(agency -> {
                    userList.add(agency.getLong("fbasedataid_id"));
                });
                dto.setAgentUserIdList(userList);
            }
            thirdAppDtoList.add(dto);
        }
        return thirdAppDtoList;
    }

    /**
     * Requires either an id or a number. The method loads every app matching the number or the id,
     * returns false when none match, copies onto each loaded app every DTO value that differs, and
     * saves them all in one operation. It does not run saveValidate, so number uniqueness is not
     * rechecked. Text, key and type fields change only when the DTO supplies a non-empty or
     * non-null value.
     */
    @Override
    public boolean updateThirdApp(ThirdAppDto thirdAppDto) {
        if (thirdAppDto.getId() == null && StringUtil.isEmpty(thirdAppDto.getNumber())) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("更新第三方应用ID或编码参数为空,请检查。",
                "ThirdAppServiceImpl_4", ResSystemType.SERVICE.getType()));
        }
        // 2 查询对应的第三方应用DY
        QFilter qFilter = new QFilter("number", "=", thirdAppDto.getNumber());
        qFilter.or(new QFilter("id", "=", thirdAppDto.getId()));
        DynamicObject[] thirdApps = BusinessDataServiceHelper.load("third_app",
                "number,name,status,enable,isbasicauth,syspwd,is_digest,publickey,jwtasymmetic,jwt_type,securitypublickey,is_signature,sign_type,signature_key,allowallapi,allowip,apiencryption,encryptallapi,creator,createtime,modifier,modifytime,lastenabletime,laststoptime,srctype,isagencyuser,authpluginenable,isenhancetoken,agencyuser",
                qFilter.toArray());

        if(thirdApps == null || thirdApps.length == 0){
            return false;
        }

        // 3 设置最新值
        for (DynamicObject thirdApp : thirdApps) {
            // Number, name and status are overwritten only when the DTO value is non-empty and
            // differs, so an empty DTO value keeps the stored one.
            if (StringUtil.isNotEmpty(thirdAppDto.getNumber()) && !thirdAppDto.getNumber().equals(thirdApp.getString("number"))) {
                thirdApp.set("number", thirdAppDto.getNumber());
            }

            if (StringUtil.isNotEmpty(thirdAppDto.getName()) && !thirdAppDto.getName().equals(thirdApp.getString("name"))) {
                thirdApp.set("name", thirdAppDto.getName());
            }

            if (StringUtil.isNotEmpty(thirdAppDto.getStatus()) && !thirdAppDto.getStatus().equals(thirdApp.getString("status"))) {
                thirdApp.set("status", thirdAppDto.getStatus());
            }

            // Boolean flags have no "not supplied" state. A false from the DTO switches a stored
            // true off, so the caller must send the current values of flags it means to keep.
            if (thirdApp.getBoolean("enable") != thirdAppDto.isEnable()) {
                thirdApp.set("enable", getTrueFalseString(thirdAppDto.isEnable()));
            }

            if (thirdApp.getBoolean("isbasicauth") != thirdAppDto.isBasicAuthEnable()) {
                thirdApp.set("isbasicauth", getTrueFalseString(thirdAppDto.isBasicAuthEnable()));
            }

            // Old apps (isold "1") and empty tokens leave syspwd untouched. Otherwise the salted
            // hash of the new token is used only for the comparison with the stored syspwd. When
            // they differ, the raw token must pass the same complexity rule as on create, and the
            // raw token, not the hash, is set on syspwd.
            if (!"1".equalsIgnoreCase(thirdAppDto.getIsold()) && StringUtil.isNotEmpty(thirdAppDto.getAccessToken())) {
                String newPwd = PasswordEncryptUtil.getEncryptePasswordWithSalt(thirdAppDto.getAccessToken());
                if (!newPwd.equals(thirdApp.getString("syspwd"))) {
                    if (!thirdAppDto.getAccessToken().matches("^(?![A-Za-z0-9_]+$)(?![a-z0-9_\\W]+$)(?![A-Za-z_\\W]+$)(?![A-Z0-9_\\W]+$)[a-zA-Z0-9_\\W]{16,50}$")) {
                        throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("%s不符合密码复杂性及长度要求（16~50位字符，大小写及数字、特殊符号混合）。", "ThirdAppServiceImpl_2",
                                ResSystemType.SERVICE.getType(), "thirdAppDto.accessToken"));
                    }
                    thirdApp.set("syspwd", thirdAppDto.getAccessToken());
                }
            }

            if (thirdApp.getBoolean("is_digest") != thirdAppDto.isDigestAuthEnable()) {
                thirdApp.set("is_digest", getTrueFalseString(thirdAppDto.isDigestAuthEnable()));
            }

            // The stored key is compared with the plain DTO value and then written encoded. A key
            // that is already stored and is sent again in plain form therefore still counts as
            // changed and is re-encoded. A key that is not sent keeps the stored one.
            if (StringUtil.isNotEmpty(thirdAppDto.getDigestSignKey()) && !thirdApp.getString("publickey").equals(thirdAppDto.getDigestSignKey())) {
                thirdApp.set("publickey", EncrypterFactory.getEncrypter().encode(thirdAppDto.getDigestSignKey()));
            }

            if (thirdApp.getBoolean("jwtasymmetic") != thirdAppDto.isJwtAuthEnable()) {
                thirdApp.set("jwtasymmetic", getTrueFalseString(thirdAppDto.isJwtAuthEnable()));
            }

            // Sign types change only when the DTO gives a non-null value whose long value differs
            // from the stored long.
            if (thirdAppDto.getJwtSignType() != null && thirdAppDto.getJwtSignType().longValue() != thirdApp.getLong("jwt_type")) {
                thirdApp.set("jwt_type", thirdAppDto.getJwtSignType());
            }

            // Like the digest key above, the JWT key and the signature key below are compared in
            // plain form and written encoded.
            if (StringUtil.isNotEmpty(thirdAppDto.getJwtShaKey()) && !thirdApp.getString("securitypublickey").equals(thirdAppDto.getJwtShaKey())) {
                thirdApp.set("securitypublickey", EncrypterFactory.getEncrypter().encode(thirdAppDto.getJwtShaKey()));
            }

            if (thirdApp.getBoolean("is_signature") != thirdAppDto.isSignAuthEnable()) {
                thirdApp.set("is_signature", getTrueFalseString(thirdAppDto.isSignAuthEnable()));
            }

            if (thirdAppDto.getSignType() != null && thirdAppDto.getSignType().longValue() != thirdApp.getLong("sign_type")) {
                thirdApp.set("sign_type", thirdAppDto.getSignType());
            }

            if (StringUtil.isNotEmpty(thirdAppDto.getSignShaKey()) && !thirdApp.getString("signature_key").equals(thirdAppDto.getSignShaKey())) {
                thirdApp.set("signature_key", EncrypterFactory.getEncrypter().encode(thirdAppDto.getSignShaKey()));
            }

            if (thirdApp.getBoolean("allowallapi") != thirdAppDto.isAllowallapi()) {
                thirdApp.set("allowallapi", getTrueFalseString(thirdAppDto.isAllowallapi()));
            }

            if (thirdApp.getBoolean("allowip") != thirdAppDto.isAllowip()) {
                thirdApp.set("allowip", getTrueFalseString(thirdAppDto.isAllowip()));
            }

            // apiencryption is compared as a Long object through equals. A null from the DTO keeps
            // the stored value.
            if (thirdAppDto.getApiencryption() != null && !thirdAppDto.getApiencryption().equals(thirdApp.getLong("apiencryption"))) {
                thirdApp.set("apiencryption", thirdAppDto.getApiencryption());
            }

            if (thirdApp.getBoolean("encryptallapi") != thirdAppDto.isEncryptAllApi()) {
                thirdApp.set("encryptallapi", getTrueFalseString(thirdAppDto.isEncryptAllApi()));
            }

            // srctype is replaced only when the stored value and the DTO's are non-empty and
            // differ. An app whose srctype is still empty is never given one here.
            if (StringUtil.isNotEmpty(thirdApp.getString("srctype")) && StringUtil.isNotEmpty(thirdAppDto.getSrcType()) && !thirdApp.getString("srctype").equals(thirdAppDto.getSrcType())) {
                thirdApp.set("srctype", thirdAppDto.getSrcType());
            }

            // Audit fields are written without a change check. Modifier and the last enable and
            // stop times are replaced even with null, and a missing modifytime becomes the current
            // time.
            thirdApp.set("modifier", thirdAppDto.getModifier());
            thirdApp.set("modifytime", thirdAppDto.getModifytime() == null ? new Timestamp(new Date().getTime()) : thirdAppDto.getModifytime());
            thirdApp.set("lastenabletime", thirdAppDto.getLastenabletime());
            thirdApp.set("laststoptime", thirdAppDto.getLaststoptime());

            if (thirdApp.getBoolean("authpluginenable") != thirdAppDto.isEnableAuthExtPlugin()) {
                thirdApp.set("authpluginenable", getTrueFalseString(thirdAppDto.isEnableAuthExtPlugin()));
            }

            if (thirdApp.getBoolean("isagencyuser") != thirdAppDto.isEnableAgency()) {
                thirdApp.set("isagencyuser", getTrueFalseString(thirdAppDto.isEnableAgency())); // 是否启用代理用户
            }

            if (thirdApp.getBoolean("isenhancetoken") != thirdAppDto.isEnhanceToken()) {
                thirdApp.set("isenhancetoken", getTrueFalseString(thirdAppDto.isEnhanceToken())); // isenhancetoken 是否启用增强型Token
            }

            // 校验是否: 使用增强型Token认证，必须先启用代理用户控制并维护接口代理用户
            if (thirdAppDto.isEnhanceToken() && (!thirdAppDto.isEnableAgency() ||
                    (thirdAppDto.isEnableAgency() && CollectionUtil.isEmpty(thirdAppDto.getAgentUserIdList())))) {
                // Checked for each app after its flags are copied but before anything is saved, so
                // a violation aborts the whole update and nothing is written.
                throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("使用增强型Token认证，必须先启用代理用户控制并维护接口代理用户。",
                        "AccessTokenUpdateServiceImpl_1", "bos-open-formplugin"));
            }

            // 代理用户属性设值
            if (CollectionUtil.isNotEmpty(thirdAppDto.getAgentUserIdList())) {
                // Rebuilds agencyuser the same way createThirdApp does. When the DTO carries no
                // ids, the stored agency users stay as they are.
                DynamicObjectCollection agencyUserColl = thirdApp.getDynamicObjectCollection("agencyuser");
                DynamicObject[] bosUserDyObjs = BusinessDataServiceHelper.load("bos_user", "id",
                        new QFilter[] { new QFilter("id", "in", thirdAppDto.getAgentUserIdList()) });

                DynamicObjectCollection agencyUsers = new DynamicObjectCollection();
                for(DynamicObject userDyObj : bosUserDyObjs) {
                    DynamicObject tempDyObj = new DynamicObject(agencyUserColl.getDynamicObjectType());
                    tempDyObj.set("fbasedataid", userDyObj);
                    agencyUsers.add(tempDyObj);
                }
                thirdApp.set("agencyuser", agencyUsers);
            }

        }

        // 4 保持到数据库
        OperateOption option = OperateOption.create();
        // All matched apps are saved in one operation under the first app's entity name, and check
        // throws if the save reports any failure.
        if(thirdAppDto.isHasRight()){
            option.setVariableValue("ishasright", String.valueOf(true));
        }
        OperationResult result = OperationServiceHelper.executeOperate("save",
                thirdApps[0].getDataEntityType().getName(), thirdApps, option);
        check(result);
        return true;
    }

    @Override
    public boolean updateThirdAppStatus(ThirdAppDto thirdAppDto) {
        // Status and modifier are required. A missing modifytime is filled with the current time
        // below.
        if(StringUtil.isEmpty(thirdAppDto.getStatus())){
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("保存第三方应用参数%s为空,请检查。",
                "ThirdAppServiceImpl_0", ResSystemType.SERVICE.getType(), "thirdAppDto.status"));
        }
        if(thirdAppDto.getModifier() == null){
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("保存第三方应用参数%s为空,请检查。",
                "ThirdAppServiceImpl_0", ResSystemType.SERVICE.getType(), "thirdAppDto.modifier"));
        }

        // 2 查询对应的第三方应用DY
        QFilter qFilter = new QFilter("number", "=", thirdAppDto.getNumber());
        qFilter.or(new QFilter("id", "=", thirdAppDto.getId()));
        // Only status, modifier and modifytime are changed. Every app matching the number or the
        // id is updated, and false is returned when none match.
        DynamicObject[] thirdApps = BusinessDataServiceHelper.load("third_app",
                "number,name,status,enable,creator,createtime,modifier,modifytime",
                qFilter.toArray());

        if(thirdApps == null || thirdApps.length == 0){
            return false;
        }

        // 3 设置最新值
        for (DynamicObject thirdApp : thirdApps) {
            thirdApp.set("status", thirdAppDto.getStatus());
            thirdApp.set("modifier", thirdAppDto.getModifier());
            thirdApp.set("modifytime", thirdAppDto.getModifytime() == null ? new Timestamp(new Date().getTime()) : thirdAppDto.getModifytime());
        }

        // 4 保持到数据库
        OperateOption option = OperateOption.create();
        if(thirdAppDto.isHasRight()){
            option.setVariableValue("ishasright", String.valueOf(true));
        }
        OperationResult result = OperationServiceHelper.executeOperate("save",
                thirdApps[0].getDataEntityType().getName(), thirdApps, option);
        check(result);
        return true;
    }

    @Override
    public boolean updateThirdAppEnable(ThirdAppDto thirdAppDto) {
        // Unlike updateThirdAppStatus, this method requires only the modifier. The enable flag is
        // written as "1" or "0" from isEnable, so a false value disables every matched app.
        if(thirdAppDto.getModifier() == null){
            throw new OpenApiException(ApiErrorCode.Data_Invalid, ResManager.loadKDString("保存第三方应用参数%s为空,请检查。",
                "ThirdAppServiceImpl_0", ResSystemType.SERVICE.getType(), "thirdAppDto.modifier"));
        }

        // 2 查询对应的第三方应用DY
        QFilter qFilter = new QFilter("number", "=", thirdAppDto.getNumber());
        qFilter.or(new QFilter("id", "=", thirdAppDto.getId()));
        DynamicObject[] thirdApps = BusinessDataServiceHelper.load("third_app",
                "number,name,status,enable,creator,createtime,modifier,modifytime",
                qFilter.toArray());

        if(thirdApps == null || thirdApps.length == 0){
            return false;
        }

        // 3 设置最新值
        for (DynamicObject thirdApp : thirdApps) {
            thirdApp.set("enable", getTrueFalseString(thirdAppDto.isEnable()));
            thirdApp.set("modifier", thirdAppDto.getModifier());
            thirdApp.set("modifytime", thirdAppDto.getModifytime() == null ? new Timestamp(new Date().getTime()) : thirdAppDto.getModifytime());
        }

        // 4 保持到数据库
        OperateOption option = OperateOption.create();
        if(thirdAppDto.isHasRight()){
            option.setVariableValue("ishasright", String.valueOf(true));
        }
        OperationResult result = OperationServiceHelper.executeOperate("save",
                thirdApps[0].getDataEntityType().getName(), thirdApps, option);
        check(result);
        return true;
    }

    @Override
    public boolean saveThirdApp(ThirdAppDto thirdAppDto) {
        boolean result = false;
        // Sense 1 creates and sense 2 updates. Any other value does nothing, leaves result false,
        // and so also skips the agent-user step.
        switch (thirdAppDto.getSense()) {
            case 1:
                result = createThirdApp(thirdAppDto);
                break;
            case 2:
                result = updateThirdApp(thirdAppDto);
                break;
            default:
                break;
        }
        // 给指定的代理用户创建基础签名
        if (result && thirdAppDto.isCreateAgentUser()) {
            // The app is reloaded by number or id so that its generated id is available for the
            // agent user rows.
            List<ThirdAppDto> list = findThirdApp(thirdAppDto);
            // If the reload finds nothing, result stays true from the save. If several apps match,
            // only the first one receives the agent user.
            if (CollectionUtil.isNotEmpty(list)) {
                ThirdAppDto thirdApp = list.get(0);
                // The DTO's agentUserId must be non-null, because createAgentUser calls toString
                // on it. Its return value replaces the save result.
                result = createAgentUser(thirdApp, thirdAppDto.getAgentUserId());
            }
        }
        return result;
    }

    @Override
    public boolean deleteThirdApp(ThirdAppDto thirdAppDto) {
        // 2 查询对应的第三方应用DY
        QFilter qFilter = new QFilter("number", "=", thirdAppDto.getNumber());
        qFilter.or(new QFilter("id", "=", thirdAppDto.getId()));
        // Every app matching the number or the id is deleted in one "delete" operation. False is
        // returned without deleting when none match, and check throws on failure.
        DynamicObject[] thirdApps = BusinessDataServiceHelper.load("third_app",
                "number,name,status,enable,creator,createtime,modifier,modifytime",
                qFilter.toArray());

        if(thirdApps == null || thirdApps.length == 0){
            return false;
        }

        // 3 删除第三方应用
        OperateOption option = OperateOption.create();
        if(thirdAppDto.isHasRight()){
            option.setVariableValue("ishasright", String.valueOf(true));
        }
        OperationResult result = OperationServiceHelper.executeOperate("delete",
                thirdApps[0].getDataEntityType().getName(), thirdApps, option);
        check(result);
        return true;
    }

    /**
     * Writes a basic-auth row for the agent user directly with SQL in a new transaction, removing
     * a row found for the same user and app first. When agency control is enabled, it also adds
     * the user to the agency table if absent. The method returns the INSERT result. On any
     * exception the transaction is marked for rollback, the app id and account id are logged, and
     * an OpenApiException is thrown.
     */
    private boolean createAgentUser(ThirdAppDto thirdApp, Long agencyUserId) {
        String resourceThirdId = thirdApp.getId().toString();
        // The signature is derived from the app id and the user id, and it is stored encoded in
        // fbasesigncode.
        String key = EncryptUtil.genSign(resourceThirdId, agencyUserId.toString()); // 生成基础签名
        String accountId = RequestContext.get().getAccountId(); // 账套ID

        boolean result = false;
        SqlParameter[] params = null;
        String sql;
        // TX.requiresNew opens its own transaction, so these writes commit or roll back
        // independently of any caller transaction. Try-with-resources closes the handle on every
        // path.
        try (TXHandle handle = TX.requiresNew()) {
            try {
                // 判断代理用户是否存在，如果存在则删除旧记录
                sql = "select fentryid from t_open_3rdapps_basicauth where fagentuserid=? and fid=? ";
                params = new SqlParameter[] {
                        new SqlParameter(":Fagentuserid", Types.BIGINT, agencyUserId),
                        new SqlParameter(":Fid", Types.BIGINT, thirdApp.getId())
                };

                // Returns the fentryid of the last row read, or 0L when there is none. 0L is the
                // "absent" marker tested below.
                Long existingEntryId = DB.query(DBRoute.basedata, sql, params, rs -> {
                    Long id = 0L;
                    while (rs.next()) {
                        id = rs.getLong(1);
                    }
                    return id;
                });

                // 基础签名认证方式支持多用户模式，创建前先删除相同代理用户
                if (existingEntryId != 0L) {
                    // Only the entry id found above is deleted before the fresh row is inserted.
                    sql = "DELETE from t_open_3rdapps_basicauth where fentryid =? ";
                    params = new SqlParameter[] { new SqlParameter(":Fentryid", Types.BIGINT, existingEntryId) };
                    DB.execute(DBRoute.basedata, sql, params);
                }

                // 存储认证信息
                sql = "INSERT INTO t_open_3rdapps_basicauth(fid,fentryid,fseq,fagentuserid,fbasesigncode,fstatus) values (?,?,1,?,?,'1') ";
                // The new row gets a freshly generated entry id, fseq 1, fstatus '1' and the
                // encoded signature. The agent user id is bound as fagentuserid.
                params = new SqlParameter[] {
                        new SqlParameter(":Fid", Types.BIGINT, thirdApp.getId()),
                        new SqlParameter(":Fentryid", Types.BIGINT, DB.genLongId("t_open_3rdapps_basicauth")),
                        new SqlParameter(":Fagentuserid", Types.BIGINT, agencyUserId),
                        new SqlParameter(":Fbasesigncode", Types.VARCHAR, EncryptUtil.encode(key))
                };
                result = DB.execute(DBRoute.basedata, sql, params);

                // 启用代理用户控制，则将代理用户插入数据库（t_open_3rdapps_agency）
                if (thirdApp.isEnableAgency()) {
                    sql = "select fbasedataid from t_open_3rdapps_agency where fbasedataid=? and fid=? ";
                    params = new SqlParameter[] {
                            new SqlParameter(":fbasedataid", Types.BIGINT, agencyUserId),
                            new SqlParameter(":Fid", Types.BIGINT, thirdApp.getId())
                    };

                    // Here absence is signalled by null rather than 0L, so any row found, whatever
                    // its value, prevents a second insert.
                    Long existingUserId = DB.query(DBRoute.basedata, sql, params, rs -> {
                        Long id = null;
                        while (rs.next()) {
                            id = rs.getLong(1);
                        }
                        return id;
                    });

                    // 代理用户不存在时才插入
                    if (existingUserId == null) {
                        sql = "INSERT INTO t_open_3rdapps_agency(fid,fpkid,fbasedataid) values (?,?,?) ";
                        params = new SqlParameter[] {
                                new SqlParameter(":Fid", Types.BIGINT, thirdApp.getId()),
                                new SqlParameter(":fpkid", Types.BIGINT, DB.genLongId("t_open_3rdapps_agency")),
                                new SqlParameter(":fbasedataid", Types.BIGINT, agencyUserId)
                        };
                        DB.execute(DBRoute.basedata, sql, params);
                    }
                }
            } catch (Exception e) {
                // The rollback mark makes the closing handle undo the delete and insert that ran
                // before the failure.
                handle.markRollback();
                logger.error(String.format("createAgentUser-An error occurred while create agentUser for thirdApp: %s  db: accountId:%s, errorMsg:%s", resourceThirdId, accountId, e.getMessage()), e);
                throw new OpenApiException(e, ApiErrorCode.HTTP_INTERNAL_ERROR, e.getMessage());
            }
        }
        return result;
    }

    @Override
    public ApiCommonResult<OperationResult> saveOpenApi(ThirdAppDto thirdAppDto) {

        // The app is loaded by id alone, so the id is mandatory. The method returns an
        // ApiCommonResult for a failed save instead of throwing.
        if (thirdAppDto == null || thirdAppDto.getId() == null) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, " thirdAppDto is null or thirdAppDto.id is null。");
        }

        // 2 查询对应的第三方应用entity
        DynamicObject applyObj = BusinessDataServiceHelper.loadSingle(thirdAppDto.getId(), "third_app");
        // Replaces the app's allowed-API rows with the DTO list, matched by entry id. Rows present
        // in both lists get the new API service id, rows only stored are removed, and entries only
        // in the DTO list are added with their given id.
        applyObj.set("allowallapi", thirdAppDto.isAllowallapi() ? "1" : "0");

        // 3 已保存数据
        DynamicObjectCollection saveBefore = applyObj.getDynamicObjectCollection("entryentity");
        // 第三方api服务列表
        List<ApiInfoDto> list = (thirdAppDto.getApiInfoDtoList() == null) ? new ArrayList<>() : thirdAppDto.getApiInfoDtoList();
        // Duplicate entry ids in the DTO list keep the later item. For example, two items with
        // entry id 5 leave only the second.
        Map<Long, ApiInfoDto> saveAfter = list.stream().collect(Collectors.toMap(ApiInfoDto::getEntryId, Function.identity(), (key1, key2) -> {
            return key2;
        }));

        Map<Long, DynamicObject> beforeDetailMap = new HashMap<>();
        Map<Long, ApiInfoDto> afterDetailMap = new HashMap<>();
        List<Long> beforeIdList = new ArrayList<>();
        List<Long> afterIdList = new ArrayList<>();

        if (CollectionUtil.isNotEmpty(saveBefore)) {
            saveBefore.forEach(before -> {
                beforeDetailMap.put(before.getLong("id"), before);
                beforeIdList.add(before.getLong("id"));
            });
        }
        if (saveAfter != null && saveAfter.size() > 0) {
            for (Map.Entry<Long, ApiInfoDto> entry : saveAfter.entrySet()) {
                afterIdList.add(entry.getKey());
                afterDetailMap.put(entry.getKey(), entry.getValue());
            }
        }

        // 两个取交集
        List<Long> updateList = beforeIdList.stream().filter(num -> afterIdList.contains(num)).collect(Collectors.toList());
        // beforeIdList 有，而afterIdList没有的数据是删除的
        List<Long> deleteList = beforeIdList.stream().filter(num -> !afterIdList.contains(num)).collect(Collectors.toList());
        // afterIdList有的，而beforeIdList没有需要增加的
        List<Long> addList = afterIdList.stream().filter(num -> !beforeIdList.contains(num)).collect(Collectors.toList());

        // 已保存数据删除或修改
        Iterator<DynamicObject>  iterator = saveBefore.iterator();
        // Stored rows are removed through the iterator so that the collection can change while it
        // is being walked. indexOf on the Long lists matches by equals, not by reference.
        while(iterator.hasNext()) {
            DynamicObject apiEntry =  iterator.next();
            Long id = apiEntry.getLong("id");
            if (deleteList.indexOf(id) > -1) {
                iterator.remove();
            } else if (updateList.indexOf(id) > -1) {
                ApiInfoDto afterDto = afterDetailMap.get(id);
                apiEntry.set("apiservice_id", afterDto.getApiServiceId());
            }
        }

        // 新增数据入库
        DynamicObjectCollection entryEntity =  saveBefore;
        DynamicObjectType dynamicObjectType = entryEntity.getDynamicObjectType();
        // New rows keep the entry id supplied by the caller rather than a generated one. Because
        // the rows are added to saveBefore, they join the same collection that the save persists.
        for (Long newId : addList) {
            ApiInfoDto afterDto = afterDetailMap.get(newId);
            DynamicObject dynamicObject = new DynamicObject(dynamicObjectType);
            dynamicObject.set("id", afterDto.getEntryId());
            dynamicObject.set("apiservice_id", afterDto.getApiServiceId());
            entryEntity.add(dynamicObject);
        }

        // 5 保持到数据库
        OperateOption option = OperateOption.create();
        if (thirdAppDto.isHasRight()) {
            option.setVariableValue("ishasright", String.valueOf(true));
        }

        OperationResult saveResult = OperationServiceHelper.executeOperate("save", "third_app",
                new DynamicObject[] { applyObj }, option);

        // A null save result counts as success, and the success result carries code "0" and an
        // empty message.
        boolean isSuccess = saveResult == null ? true : saveResult.isSuccess();

        ApiCommonResult result = null;

        if (isSuccess) {
            result = ApiCommonResult.getSuccessResult("0", "");
        } else {
            result = ApiCommonResult.getFailResult(ApiErrorCode.Data_UpdateFail.getStatusCode(), StringUtil.getErrorMsg(saveResult));
        }
        return result;
    }

    @Override
    public ApiCommonResult<OperationResult> saveOpenIpInfo(ThirdAppDto thirdAppDto) {

        if (thirdAppDto == null || thirdAppDto.getId() == null) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, " thirdAppDto is null or thirdAppDto.id is null。");
        }

        // 2 查询对应的第三方应用entity
        DynamicObject applyObj = BusinessDataServiceHelper.loadSingle(thirdAppDto.getId(), "third_app");
        // Same reconciliation as saveOpenApi, applied to the IP rows: matched rows get the new
        // start IP, end IP and policy type, and new rows are built from the DTO with its entry id.
        applyObj.set("allowip", thirdAppDto.isAllowip() ? "1" : "0");

        // 3 已保存的ip列表
        DynamicObjectCollection saveBefore = applyObj.getDynamicObjectCollection("entryentity_ip");
        // 传递过来的数据
        List<IpInfoDto> list = (thirdAppDto.getIpInfoDtoList() == null) ? new ArrayList<>() : thirdAppDto.getIpInfoDtoList();
        Map<Long, IpInfoDto> saveAfter = list.stream().collect(Collectors.toMap(IpInfoDto::getEntryId, Function.identity(), (key1, key2) -> {
            return key2;
        }));

        Map<Long, DynamicObject> beforeDetailMap = new HashMap<>();
        Map<Long, IpInfoDto> afterDetailMap = new HashMap<>();
        List<Long> beforeIdList = new ArrayList<>();
        List<Long> afterIdList = new ArrayList<>();

        if (CollectionUtil.isNotEmpty(saveBefore)) {
            saveBefore.forEach(before -> {
                beforeDetailMap.put(before.getLong("id"), before);
                beforeIdList.add(before.getLong("id"));
            });
        }
        if (saveAfter != null && saveAfter.size() > 0) {
            for (Map.Entry<Long, IpInfoDto> entry : saveAfter.entrySet()) {
                afterIdList.add(entry.getKey());
                afterDetailMap.put(entry.getKey(), entry.getValue());
            }
        }

        // 两个取交集
        List<Long> updateList = beforeIdList.stream().filter(num -> afterIdList.contains(num)).collect(Collectors.toList());
        // beforeIdList 有，而afterIdList没有的数据是删除的
        List<Long> deleteList = beforeIdList.stream().filter(num -> !afterIdList.contains(num)).collect(Collectors.toList());
        // afterIdList有的，而beforeIdList没有需要增加的
        List<Long> addList = afterIdList.stream().filter(num -> !beforeIdList.contains(num)).collect(Collectors.toList());

        // 已保存数据删除或修改
        Iterator<DynamicObject>  iterator = saveBefore.iterator();
        while(iterator.hasNext()) {
            DynamicObject ipInfo =  iterator.next();
            Long id = ipInfo.getLong("id");
            // Rows whose id is absent from the DTO list are removed, so an empty or null DTO list
            // clears every stored IP row.
            if (deleteList.indexOf(id) > -1) {
                iterator.remove();
            } else if (updateList.indexOf(id) > -1) {
                IpInfoDto afterDto = afterDetailMap.get(id);
                ipInfo.set("startip", afterDto.getFromIp());
                ipInfo.set("endip", afterDto.getToIp());
                ipInfo.set("policytype", afterDto.getPolicyType());
            }
        }

        // 新增数据入库
        DynamicObjectCollection entryEntity =  saveBefore;
        DynamicObjectType dynamicObjectType = entryEntity.getDynamicObjectType();
        for (Long newId : addList) {
            IpInfoDto afterDto = afterDetailMap.get(newId);
            DynamicObject dynamicObject = new DynamicObject(dynamicObjectType);
            dynamicObject.set("id", afterDto.getEntryId());
            dynamicObject.set("startip", afterDto.getFromIp());
            dynamicObject.set("endip", afterDto.getToIp());
            dynamicObject.set("policytype", afterDto.getPolicyType());
            entryEntity.add(dynamicObject);
        }

        // 若尚无ip限制策略，则添加默认策略
        DynamicObjectCollection strategyList = applyObj.getDynamicObjectCollection("strategy");
        List<DynamicObject> ipStrategies = new ArrayList<>();
        Long strategyTypeId = 1651453463273433088L; // 固定ID，ip限制策略ID
        // Existing strategies are filtered by their type id. If none has the IP-restriction type,
        // one row is appended with seq set to the current count. For example, with two strategies
        // present the new row gets seq 2.
        if (!strategyList.isEmpty()) {
            ipStrategies = strategyList.stream()
                    .filter(st -> strategyTypeId.equals(st.getLong("strategytypeid.id")))
                    .collect(Collectors.toList());
        }

        if (CollectionUtil.isEmpty(ipStrategies)) {
            DynamicObjectCollection strategyEntity = applyObj.getDynamicObjectCollection("strategy");
            DynamicObjectType strategyType = strategyEntity.getDynamicObjectType();
            DynamicObject dynamicObject = new DynamicObject(strategyType);
            dynamicObject.set("strategytypeid_id", strategyTypeId);
            dynamicObject.set("seq", Integer.valueOf(strategyList.size()));
            strategyList.add(dynamicObject);
        }

        // 5 保持到数据库
        OperateOption option = OperateOption.create();
        if (thirdAppDto.isHasRight()) {
            option.setVariableValue("ishasright", String.valueOf(true));
        }

        OperationResult saveResult = OperationServiceHelper.executeOperate("save", "third_app",
                new DynamicObject[] { applyObj }, option);

        // A null save result counts as success, matching saveOpenApi.
        boolean isSuccess = saveResult == null ? true : saveResult.isSuccess();

        ApiCommonResult result = null;

        if (isSuccess) {
            result = ApiCommonResult.getSuccessResult("0", "");
        } else {
            result = ApiCommonResult.getFailResult(ApiErrorCode.Data_UpdateFail.getStatusCode(), StringUtil.getErrorMsg(saveResult));
        }
        return result;
    }

    // 生成基础签名
    @Override
    public String genBasicSignToken(String thirdId, String agentUserId, String sysTag, String description) {

        // All four arguments must be non-empty, and thirdId and agentUserId must parse as longs,
        // otherwise Long.valueOf throws NumberFormatException. A signature already stored for the
        // same user, app and system tag is decoded, bound to the account id and returned without
        // any write. Otherwise a new signature is generated, stored encoded on a new row, basic
        // auth is enabled, a default strategy is added if missing, and the app is saved before the
        // bound signature is returned.
        if (StringUtil.isEmpty(thirdId)) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, "thirdId is null.");
        }

        if (StringUtil.isEmpty(agentUserId)) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, "agentUserId is null.");
        }

        if (StringUtil.isEmpty(sysTag)) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, "sysTag is null.");
        }

        if (StringUtil.isEmpty(description)) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid, "description is null.");
        }

        String accountId = RequestContext.get().getAccountId();
        Long userId = Long.valueOf(agentUserId);
        Long thirdAppId = Long.valueOf(thirdId);

        // 判断是否已保存
        String sql = "select fbasesigncode from t_open_3rdapps_basicauth where fagentuserid=? and fid=? and fsysTag=? ";
        SqlParameter[] params = new SqlParameter[] {
                new SqlParameter(":fagentuserid", Types.BIGINT, userId),
                new SqlParameter(":fid", Types.BIGINT, thirdAppId),
                new SqlParameter(":fsysTag", Types.VARCHAR, sysTag)
        };

        // Returns the first non-empty stored code, or an empty string when none exists. An empty
        // result makes the method go on to generate a new signature.
        String baseCodeSign = DB.query(DBRoute.basedata, sql, params, rs -> {

            String existingBaseCode = "";
            while (rs.next()) {
                String baseCode = rs.getString("fbasesigncode");
                if (StringUtil.isNotEmpty(baseCode)) {
                    existingBaseCode = baseCode;
                    break;
                }
            }
            return existingBaseCode;
        });

        if (StringUtil.isNotEmpty(baseCodeSign)) {
            return EncryptUtil.genSignWithAccountId(EncryptUtil.decode(baseCodeSign), accountId);
        }

        // 3 启用基础签名，记录基础资料中entryentity_basicauth
        DynamicObject thirdApp = BusinessDataServiceHelper.loadSingle(Long.valueOf(thirdId), "third_app");
        // The app is loaded by id, and isbasicauth is switched on whenever a new signature is
        // created.
        thirdApp.set("isbasicauth", "1");

        // 4 存入基础签名密码到数据库(t_open_3rdapps_basicauth)
        DynamicObjectCollection entryEntity = thirdApp.getDynamicObjectCollection("entryentity_basicauth");

        // 生成基础签名（加密前）
        String baseSecretKey = EncryptUtil.genSignString(thirdId, agentUserId, sysTag);
        DynamicObjectType dynamicObjectType = entryEntity.getDynamicObjectType();

        DynamicObject dynamicObject = new DynamicObject(dynamicObjectType);
        // The row id comes from the same sequence that createAgentUser uses for its direct inserts
        // into t_open_3rdapps_basicauth, so rows from both paths share one id space.
        dynamicObject.set("id", DB.genLongId("t_open_3rdapps_basicauth"));
        dynamicObject.set("agentuserid", userId);
        dynamicObject.set("basesigncode", EncryptUtil.encode(baseSecretKey));
        dynamicObject.set("basicstatus", "1");
        dynamicObject.set("agentuserid_id", userId);
        dynamicObject.set("type", "0");
        dynamicObject.set("systag", sysTag);
        dynamicObject.set("remark", description);
        entryEntity.add(dynamicObject);

        // 若尚无基础签名策略，则添加基础签名的默认策略
        DynamicObjectCollection strategyList = thirdApp.getDynamicObjectCollection("strategy");
        List<DynamicObject> list = new ArrayList<>();
        // A strategy counts as present only when its type id equals BASICAUTH_STRATEGY_ID. Unlike
        // saveOpenIpInfo, the added row gets no seq.
        if (!strategyList.isEmpty()) {
            list = strategyList.stream()
                    .filter(st -> BASICAUTH_STRATEGY_ID.longValue() == st.getLong("strategytypeid.id"))
                    .collect(Collectors.toList());
        }

        if (CollectionUtil.isEmpty(list)) {
            DynamicObjectType strategyBasicType = strategyList.getDynamicObjectType();
            DynamicObject strategyObject = new DynamicObject(strategyBasicType);
            strategyObject.set("strategytypeid_id", BASICAUTH_STRATEGY_ID);
            strategyList.add(strategyObject);
        }

        // 6 保持到数据库
        OperateOption option = OperateOption.create();
        // ishasright is set unconditionally here, unlike the methods where the DTO decides.
        option.setVariableValue("ishasright", String.valueOf(true));

        OperationResult result = OperationServiceHelper.executeOperate("save", "third_app",
                new DynamicObject[] { thirdApp }, option);
        // check throws on a failed save, so the new signature is returned only after it has been
        // stored. It is bound to the account id the same way as the stored-code path.
        check(result);

        // 返回基础签名
        return EncryptUtil.genSignWithAccountId(baseSecretKey, accountId);
    }

}
