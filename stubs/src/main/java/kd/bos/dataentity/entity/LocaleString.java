// Stand-in for the platform's kd.bos.dataentity.entity.LocaleString: text per language, read in the current language.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.lang.Lang;

public class LocaleString implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Map<String, String> values = new LinkedHashMap<>();

    public LocaleString() {
    }

    public LocaleString(String value) {
        setLocaleValue(value);
    }

    /** The current request's language, e.g. zh_CN. */
    private static String currentLang() {
        Lang lang = Lang.get();
        return lang == null ? Locale.getDefault().toString() : lang.name();
    }

    public static LocaleString fromMap(Map<?, ?> map) {
        LocaleString ls = new LocaleString();
        if (map != null) {
            map.forEach((k, v) -> ls.setItem(String.valueOf(k), v == null ? null : v.toString()));
        }
        return ls;
    }

    public String getLocaleValue() {
        String v = values.get(currentLang());
        if (v == null) {
            for (String other : values.values()) {
                if (other != null && !other.isEmpty()) {
                    return other;
                }
            }
        }
        return v;
    }

    public void setLocaleValue(String value) {
        values.put(currentLang(), value);
    }

    public void setItem(String lang, String value) {
        values.put(lang, value);
    }

    public Map<String, String> toMap() {
        return new LinkedHashMap<>(values);
    }

    @Override
    public String toString() {
        String v = getLocaleValue();
        return v == null ? "" : v;
    }
}
