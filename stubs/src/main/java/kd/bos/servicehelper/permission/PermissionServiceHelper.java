// Stand-in for the platform's kd.bos.servicehelper.permission.PermissionServiceHelper: permissions from grant tables.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.PermissionService;

/**
 * Grants live in t_perm_grant (fuserid, fentity, forgid; org 0 = every org): no grant, no permission.
 * Data rules (t_perm_datarule: fuserid, fentity, fprop, fcp, fvalue) narrow what a user sees, and
 * t_perm_fieldctrl (fuserid, fentity, forgid, ffield) lists fields a user may not read in an org.
 */
public class PermissionServiceHelper implements PermissionService {
    /**
     * Answers permission checks from three basedata tables, which are created on first use. The
     * view check and the permitted-org list both read the user's grant rows for the entity. Data
     * rules become one ANDed QFilter, and field-control rows are grouped into a rule for each org.
     */
    private static volatile boolean ready;

    private static void ensureTables() {
        if (!ready) {
            DB.execute(DBRoute.basedata, "create table if not exists t_perm_grant (fuserid bigint, fentity varchar(100), forgid bigint default 0)");
            DB.execute(DBRoute.basedata, "create table if not exists t_perm_datarule (fuserid bigint, fentity varchar(100), fprop varchar(100), fcp varchar(20), fvalue varchar(255))");
            DB.execute(DBRoute.basedata, "create table if not exists t_perm_fieldctrl (fuserid bigint, fentity varchar(100), forgid bigint, ffield varchar(100))");
            ready = true;
        }
    }

    private static List<Long> grantedOrgs(long userId, String entityNum) {
        ensureTables();
        return DB.query(DBRoute.basedata, "select forgid from t_perm_grant where fuserid = ? and fentity = ?",
                new Object[]{userId, entityNum}, rs -> {
                    List<Long> orgs = new ArrayList<>();
                    while (rs.next()) {
                        orgs.add(rs.getLong(1));
                    }
                    return orgs;
                });
    }

    public static boolean hasViewPermission(long userId, String appId, String entityNum) {
        return !grantedOrgs(userId, entityNum).isEmpty();
    }

    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityNum, String permItemId) {
        List<Long> orgs = grantedOrgs(userId, entityNum);
        return new HasPermOrgResult(orgs.contains(0L), orgs);
    }

    /** The user's data rules on the entity ANDed together, or null when there are none. */
    public static QFilter getDataPermWithOrg(long userId, String appId, String entityNum) {
        ensureTables();
        List<QFilter> rules = DB.query(DBRoute.basedata,
                "select fprop, fcp, fvalue from t_perm_datarule where fuserid = ? and fentity = ?",
                new Object[]{userId, entityNum}, rs -> {
                    List<QFilter> list = new ArrayList<>();
                    while (rs.next()) {
                        list.add(new QFilter(rs.getString(1), rs.getString(2), rs.getString(3)));
                    }
                    return list;
                });
        QFilter filter = null;
        for (QFilter rule : rules) {
            filter = filter == null ? rule : filter.and(rule);
        }
        return filter;
    }

    @Override
    public Map<Long, FieldControlRule> getAllFieldControlRule(Long userId, String entityNum) {
        ensureTables();
        return DB.query(DBRoute.basedata, "select forgid, ffield from t_perm_fieldctrl where fuserid = ? and fentity = ?",
                new Object[]{userId, entityNum}, rs -> {
                    Map<Long, FieldControlRule> rules = new HashMap<>();
                    while (rs.next()) {
                        rules.computeIfAbsent(rs.getLong(1), k -> new FieldControlRule()).getCanNotReadFields()
                                .add(rs.getString(2));
                    }
                    return rules;
                });
    }
}
