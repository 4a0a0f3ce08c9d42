// Stand-in for the platform's kd.bos.context.RequestContext: who calls, in which org, account and language.
package kd.bos.context;

import kd.bos.lang.Lang;

/**
 * The context of the current request, per thread; a new thread starts from the values the process
 * was started with (system properties kd.user, kd.org, kd.account, kd.lang).
 */
public class RequestContext {

    private static final ThreadLocal<RequestContext> CONTEXT = ThreadLocal.withInitial(RequestContext::new);

    private String userId = System.getProperty("kd.user", "0");
    private long orgId = Long.getLong("kd.org", 0L);
    private String accountId = System.getProperty("kd.account", "");
    private Lang lang = Lang.from(System.getProperty("kd.lang", Lang.zh_CN.name()));

    public static RequestContext get() {
        return CONTEXT.get();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCurrUserId() {
        return userId == null || userId.isEmpty() ? 0L : Long.parseLong(userId);
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Lang getLang() {
        return lang == null ? Lang.zh_CN : lang;
    }

    public void setLang(Lang lang) {
        this.lang = lang;
    }

    /**
     * The URL the client called, from system property kd.client.url (e.g. "http://localhost:8080/ierp/kapi/v2/demo/bill/query").
     */
    public String getClientUrl() {
        return System.getProperty("kd.client.url", "");
    }

    /**
     * The server's base URL with a trailing "/" (e.g. "http://localhost:8080/ierp/"), from system property kd.client.fullpath or else the client URL.
     */
    public String getClientFullContextPath() {
        String path = System.getProperty("kd.client.fullpath", getClientUrl());
        return path.endsWith("/") ? path : path + "/";
    }
}
