package kd.bos.openapi.common.spi;

/**
 * Data the open API reads from its host.
 */
public interface OpenApiDataService {

    /**
     * The system parameter key, or defaultValue when it is not set.
     */
    String getSysParameter(String key, String defaultValue);
}
