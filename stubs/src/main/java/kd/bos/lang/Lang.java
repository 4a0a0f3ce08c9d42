// Stand-in for the platform's kd.bos.lang.Lang: the languages a user can work in.
package kd.bos.lang;

import java.util.Locale;

import kd.bos.context.RequestContext;

public enum Lang {

    zh_CN(Locale.SIMPLIFIED_CHINESE),
    zh_TW(Locale.TRADITIONAL_CHINESE),
    en_US(Locale.US);

    private final Locale locale;

    Lang(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * The language of the current request.
     */
    public static Lang get() {
        return RequestContext.get().getLang();
    }

    /**
     * The language whose name or locale tag ("en_US", "en-US") is given; null when unknown.
     */
    public static Lang from(String code) {
        for (Lang lang : values()) {
            if (lang.name().equalsIgnoreCase(code) || lang.locale.toLanguageTag().equalsIgnoreCase(code)) {
                return lang;
            }
        }
        return null;
    }
}
