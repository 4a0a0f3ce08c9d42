package kd.bos.openapi.common.constant;

/**
 * How an API is implemented; callers compare the stored type with the name, ignoring case.
 */
public enum ApiServiceType {

    /**
     * The constant names are the values compared, so renaming one stops stored types from
     * matching.
     */
    OPERATION,
    CUSTOM,
    SCRIPT
}
