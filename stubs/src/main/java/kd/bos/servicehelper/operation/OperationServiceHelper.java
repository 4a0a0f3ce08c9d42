// Stand-in for the platform's kd.bos.servicehelper.operation.OperationServiceHelper: runs save/delete/status operations record by record.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityDbSchema;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Operations: save (insert or update, entries rewritten), delete (not for submitted or audited
 * bills), submit A to B, unsubmit B to A, audit B to C, unaudit C to A, enable / disable (field
 * "enable" to "1" / "0"). A record that breaks its rule is reported in the result, the others
 * still run, each in its own transaction.
 */
public class OperationServiceHelper {

    private static final String ENABLE = "enable";

    /** Runs the operation on the stored records with these pks. */
    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pks,
        OperateOption option) {
        MainEntityType t = EntityMetadataCache.getDataEntityType(entityNumber);
        OperationResult result = new OperationResult();
        List<DynamicObject> objs = new ArrayList<>();
        for (Object pk : pks) {
            DynamicObject found = BusinessDataServiceHelper.loadSingle(pk, entityNumber);
            if (found == null) {
                fail(result, pk, String.valueOf(pk), String.format("数据“%s”不存在或已被删除。", pk));
            } else {
                objs.add(found);
            }
        }
        return run(operationKey, t, objs, option, result);
    }

    /** Runs the operation on these objects: save writes them as they are, the others act on their stored records. */
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
        OperateOption option) {
        if ("save".equals(operationKey)) {
            return run(operationKey, EntityMetadataCache.getDataEntityType(entityNumber), Arrays.asList(dataEntities),
                option, new OperationResult());
        }
        Object[] pks = new Object[dataEntities.length];
        for (int i = 0; i < pks.length; i++) {
            pks[i] = dataEntities[i].getPkValue();
        }
        return executeOperate(operationKey, entityNumber, pks, option);
    }

    private static OperationResult run(String op, MainEntityType t, List<DynamicObject> objs, OperateOption option,
        OperationResult result) {
        boolean append = option != null && "true".equals(option.getVariableValue("bos_save_appendentryrows"));
        for (DynamicObject obj : objs) {
            String title = title(t, obj);
            String error = check(op, t, obj);
            if (error != null) {
                fail(result, obj.getPkValue(), title, error);
                continue;
            }
            // Its own transaction, unless the caller already runs one (which it then joins).
            try (TXHandle tx = TX.currentConnection() == null ? TX.requiresNew() : null) {
                try {
                    Object pk = apply(op, t, obj, append);
                    result.getSuccessPkIds().add(pk);
                } catch (RuntimeException e) {
                    if (tx != null) {
                        tx.markRollback();
                    }
                    throw e;
                }
            } catch (RuntimeException e) {
                result.getAllErrorInfo().add(new OperateInfo(title, e.getMessage(), obj.getPkValue()));
                result.setSuccess(false);
            }
        }
        return result;
    }

    private static void fail(OperationResult result, Object pk, String title, String message) {
        result.getValidateInfo().add(new OperateInfo(title, message, pk));
        result.setSuccess(false);
    }

    /** The rule the record breaks, or null. */
    private static String check(String op, MainEntityType t, DynamicObject obj) {
        String status = statusField(t);
        String current = status == null ? null : obj.getString(status);
        switch (op) {
            case "save":
                return null;
            case "delete":
                return "B".equals(current) || "C".equals(current) ? "单据状态为已提交或已审核，不能删除。" : null;
            case "submit":
                return statusRule(t, status, current, "A", "只有暂存状态的数据才能提交。");
            case "unsubmit":
                return statusRule(t, status, current, "B", "只有已提交状态的数据才能撤销提交。");
            case "audit":
                return statusRule(t, status, current, "B", "只有已提交状态的数据才能审核。");
            case "unaudit":
                return statusRule(t, status, current, "C", "只有已审核状态的数据才能反审核。");
            case "enable":
            case "disable":
                if (t.getProperty(ENABLE) == null) {
                    return String.format("实体%s没有使用状态字段，不能执行操作%s。", t.getName(), op);
                }
                boolean enabled = "1".equals(obj.getString(ENABLE));
                if ("enable".equals(op) == enabled) {
                    return enabled ? "数据已是可用状态，不能再启用。" : "数据已是禁用状态，不能再禁用。";
                }
                return null;
            // Only the operation keys in the cases above are known to this stub, and any other key
            // gives this per-record error; in the platform, the operations an entity supports are
            // the ones its form metadata defines.
            default:
                return String.format("实体%s没有操作%s。", t.getName(), op);
        }
    }

    private static String statusRule(MainEntityType t, String status, String current, String required, String message) {
        if (status == null) {
            return String.format("实体%s没有单据状态字段，不能执行此操作。", t.getName());
        }
        return required.equals(current) || ("A".equals(required) && (current == null || current.isEmpty())) ? null : message;
    }

    /** The bill-status field (a BillStatusProp named by the entity), or null. */
    private static String statusField(MainEntityType t) {
        String name = t instanceof BillEntityType ? ((BillEntityType) t).getBillStatus() : null;
        return name != null && !name.isEmpty() && t.getProperty(name) instanceof BillStatusProp ? name : null;
    }

    private static Object apply(String op, MainEntityType t, DynamicObject obj, boolean append) {
        switch (op) {
            case "save":
                return ORM.create().save(obj, append);
            case "delete":
                ORM.create().delete(t, obj.getPkValue());
                return obj.getPkValue();
            case "submit":
                return setField(t, obj, statusField(t), "B");
            case "unsubmit":
            case "unaudit":
                return setField(t, obj, statusField(t), "A");
            case "audit":
                return setField(t, obj, statusField(t), "C");
            default:
                return setField(t, obj, ENABLE, "enable".equals(op) ? "1" : "0");
        }
    }

    /** Updates one stored column of the record and the object. */
    private static Object setField(MainEntityType t, DynamicObject obj, String field, String value) {
        DynamicProperty p = t.getProperty(field);
        obj.set(field, value);
        DB.update(DBRoute.base, "UPDATE " + t.getAlias() + " SET " + p.getAlias() + " = ? WHERE "
            + t.getPrimaryKey().getAlias() + " = ?", new Object[] {EntityDbSchema.toDbValue(p, value), obj.getPkValue()});
        return obj.getPkValue();
    }

    private static String title(MainEntityType t, DynamicObject obj) {
        String no = t instanceof BasedataEntityType ? ((BasedataEntityType) t).getNumberProperty()
            : t instanceof BillEntityType ? ((BillEntityType) t).getBillNo() : null;
        if (no != null && !no.isEmpty() && t.getProperty(no) != null) {
            String s = obj.getString(no);
            if (s != null && !s.isEmpty()) {
                return s;
            }
        }
        return String.valueOf(obj.getPkValue());
    }
}
