package kd.bos.openapi.common.util;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;

public class StringUtil {

    private StringUtil() {
    }

    /**
     * Only null or zero length counts as empty; whitespace does not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * The messages of all errors and validation failures, one per line; the result's own message
     * when there are none.
     */
    public static String getErrorMsg(OperationResult result) {
        // Messages that are null or empty are skipped before joining.
        List<IOperateInfo> infos = result.getAllErrorOrValidateInfo();
        String msg = infos == null ? "" : infos.stream().map(IOperateInfo::getMessage).filter(StringUtil::isNotEmpty)
            .collect(Collectors.joining("\n"));
        return isEmpty(msg) ? result.getMessage() : msg;
    }
}
