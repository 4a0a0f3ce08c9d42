package kd.bos.openapi.common.resource;

import kd.bos.dataentity.entity.LocaleString;

/**
 * Annotation texts (descriptions, examples) as multilingual strings holding the text in the current language.
 */
public class AnnotationMulLangUtil {

    public static LocaleString getLocaleString(String text) {
        LocaleString localeString = new LocaleString();
        // Null is stored as an empty text.
        localeString.setLocaleValue(text == null ? "" : text);
        return localeString;
    }
}
