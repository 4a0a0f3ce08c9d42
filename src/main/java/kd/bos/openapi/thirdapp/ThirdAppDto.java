/*
 * Carries every setting of one third-party app in a single serializable object. This covers
 * identity and status, flags and keys for each authentication mode, API and IP restriction
 * switches, encryption settings, audit data, agent users, and child lists of API and IP rows. Each
 * accessor reads or writes its field directly, with no validation, default or copy. Flags default
 * to false, boxed and reference fields to null, and sense to 0.
 */
package kd.bos.openapi.thirdapp;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * 第三方应用参数。标识为基本类型boolean（isX/setX）。
 */
public class ThirdAppDto implements Serializable {

    /**
     * Kept at 1L; a serialized form is read back only by a class that declares the same value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so null can stand for no id, which the primitive fields cannot express.
     */
    private Long id;
    private String number;
    private String name;
    private String status;
    /**
     * A String despite the is prefix, so its accessors are getIsold and setIsold rather than a
     * boolean pair.
     */
    private String isold;
    private String accessToken;
    /**
     * Primitive, so a flag missing from the source looks the same as one set to false.
     */
    private boolean enable;
    private boolean basicAuthEnable;
    private boolean digestAuthEnable;
    /**
     * Key strings such as this one are plain fields, not transient, so they travel with every
     * serialized copy of the object.
     */
    private String digestSignKey;
    private boolean jwtAuthEnable;
    /**
     * Boxed code fields such as this one and signType may be null, and nothing here restricts
     * their values.
     */
    private Long jwtSignType;
    private String jwtShaKey;
    private boolean signAuthEnable;
    private Long signType;
    private String signShaKey;
    private boolean allowallapi;
    private boolean allowip;
    private Long apiencryption;
    private boolean encryptAllApi;
    private Long creator;
    /**
     * Timestamps are mutable and kept by reference, so changing one after setting it also changes
     * this DTO.
     */
    private Timestamp createTime;
    private Long modifier;
    private Timestamp modifytime;
    private Timestamp lastenabletime;
    private Timestamp laststoptime;
    private String srcType;
    private boolean enableAgency;
    private boolean enableAuthExtPlugin;
    private boolean enhanceToken;
    /**
     * Null until set; no list is created here.
     */
    private List<Long> agentUserIdList;
    /**
     * Its items are BasicAgentUserDto objects, each holding a user id and a key. It is separate
     * from agentUserIdList, which holds ids only, and nothing here keeps the two in step.
     */
    private List<BasicAgentUserDto> basicAgentUserList;
    private boolean hasRight;
    /**
     * Primitive int, so an unset sense reads as 0 and cannot be told apart from an explicit 0.
     */
    private int sense;
    private boolean createAgentUser;
    /**
     * A single id, separate from agentUserIdList; no setter here keeps them consistent.
     */
    private Long agentUserId;
    /**
     * Together with the list below, serializing this DTO requires the list objects set here to be
     * serializable too.
     */
    private List<ApiInfoDto> apiInfoDtoList;
    private List<IpInfoDto> ipInfoDtoList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsold() {
        return isold;
    }

    public void setIsold(String isold) {
        this.isold = isold;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * setEnable does not touch lastenabletime or laststoptime; each of those is set on its own.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isBasicAuthEnable() {
        return basicAuthEnable;
    }

    public void setBasicAuthEnable(boolean basicAuthEnable) {
        this.basicAuthEnable = basicAuthEnable;
    }

    public boolean isDigestAuthEnable() {
        return digestAuthEnable;
    }

    public void setDigestAuthEnable(boolean digestAuthEnable) {
        this.digestAuthEnable = digestAuthEnable;
    }

    public String getDigestSignKey() {
        return digestSignKey;
    }

    public void setDigestSignKey(String digestSignKey) {
        this.digestSignKey = digestSignKey;
    }

    public boolean isJwtAuthEnable() {
        return jwtAuthEnable;
    }

    public void setJwtAuthEnable(boolean jwtAuthEnable) {
        this.jwtAuthEnable = jwtAuthEnable;
    }

    public Long getJwtSignType() {
        return jwtSignType;
    }

    public void setJwtSignType(Long jwtSignType) {
        this.jwtSignType = jwtSignType;
    }

    public String getJwtShaKey() {
        return jwtShaKey;
    }

    public void setJwtShaKey(String jwtShaKey) {
        this.jwtShaKey = jwtShaKey;
    }

    public boolean isSignAuthEnable() {
        return signAuthEnable;
    }

    public void setSignAuthEnable(boolean signAuthEnable) {
        this.signAuthEnable = signAuthEnable;
    }

    public Long getSignType() {
        return signType;
    }

    public void setSignType(Long signType) {
        this.signType = signType;
    }

    public String getSignShaKey() {
        return signShaKey;
    }

    public void setSignShaKey(String signShaKey) {
        this.signShaKey = signShaKey;
    }

    public boolean isAllowallapi() {
        return allowallapi;
    }

    public void setAllowallapi(boolean allowallapi) {
        this.allowallapi = allowallapi;
    }

    public boolean isAllowip() {
        return allowip;
    }

    public void setAllowip(boolean allowip) {
        this.allowip = allowip;
    }

    public Long getApiencryption() {
        return apiencryption;
    }

    public void setApiencryption(Long apiencryption) {
        this.apiencryption = apiencryption;
    }

    public boolean isEncryptAllApi() {
        return encryptAllApi;
    }

    public void setEncryptAllApi(boolean encryptAllApi) {
        this.encryptAllApi = encryptAllApi;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    /**
     * Returns the stored instance, not a copy.
     */
    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Long getModifier() {
        return modifier;
    }

    public void setModifier(Long modifier) {
        this.modifier = modifier;
    }

    public Timestamp getModifytime() {
        return modifytime;
    }

    public void setModifytime(Timestamp modifytime) {
        this.modifytime = modifytime;
    }

    public Timestamp getLastenabletime() {
        return lastenabletime;
    }

    public void setLastenabletime(Timestamp lastenabletime) {
        this.lastenabletime = lastenabletime;
    }

    public Timestamp getLaststoptime() {
        return laststoptime;
    }

    public void setLaststoptime(Timestamp laststoptime) {
        this.laststoptime = laststoptime;
    }

    public String getSrcType() {
        return srcType;
    }

    public void setSrcType(String srcType) {
        this.srcType = srcType;
    }

    public boolean isEnableAgency() {
        return enableAgency;
    }

    public void setEnableAgency(boolean enableAgency) {
        this.enableAgency = enableAgency;
    }

    public boolean isEnableAuthExtPlugin() {
        return enableAuthExtPlugin;
    }

    public void setEnableAuthExtPlugin(boolean enableAuthExtPlugin) {
        this.enableAuthExtPlugin = enableAuthExtPlugin;
    }

    public boolean isEnhanceToken() {
        return enhanceToken;
    }

    public void setEnhanceToken(boolean enhanceToken) {
        this.enhanceToken = enhanceToken;
    }

    /**
     * Returns the list itself, so edits made by a caller change this DTO.
     */
    public List<Long> getAgentUserIdList() {
        return agentUserIdList;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show up here.
     */
    public void setAgentUserIdList(List<Long> agentUserIdList) {
        this.agentUserIdList = agentUserIdList;
    }

    public List<BasicAgentUserDto> getBasicAgentUserList() {
        return basicAgentUserList;
    }

    public void setBasicAgentUserList(List<BasicAgentUserDto> basicAgentUserList) {
        this.basicAgentUserList = basicAgentUserList;
    }

    /**
     * The primitive getter uses the is prefix, so bean tools see this property as hasRight.
     */
    public boolean isHasRight() {
        return hasRight;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    public int getSense() {
        return sense;
    }

    public void setSense(int sense) {
        this.sense = sense;
    }

    public boolean isCreateAgentUser() {
        return createAgentUser;
    }

    public void setCreateAgentUser(boolean createAgentUser) {
        this.createAgentUser = createAgentUser;
    }

    public Long getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(Long agentUserId) {
        this.agentUserId = agentUserId;
    }

    public List<ApiInfoDto> getApiInfoDtoList() {
        return apiInfoDtoList;
    }

    public void setApiInfoDtoList(List<ApiInfoDto> apiInfoDtoList) {
        this.apiInfoDtoList = apiInfoDtoList;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<IpInfoDto> getIpInfoDtoList() {
        return ipInfoDtoList;
    }

    public void setIpInfoDtoList(List<IpInfoDto> ipInfoDtoList) {
        this.ipInfoDtoList = ipInfoDtoList;
    }
}
