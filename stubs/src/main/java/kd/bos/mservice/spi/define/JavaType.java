// Stand-in for the platform's kd.bos.mservice.spi.define.JavaType: declared types of micro-service parameters.
package kd.bos.mservice.spi.define;

public enum JavaType {
    STRING, INTEGER, LONG, OBJECT
}
