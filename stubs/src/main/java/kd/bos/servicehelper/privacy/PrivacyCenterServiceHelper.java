// Stand-in for the platform's kd.bos.servicehelper.privacy.PrivacyCenterServiceHelper: masking by stored rules.
package kd.bos.servicehelper.privacy;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/**
 * A value of a field listed in t_privacy_rule (fentity, ffield) is masked: all but its first and last
 * characters become '*'. Other values are returned unchanged.
 */
public class PrivacyCenterServiceHelper {
    private static volatile boolean ready;

    public static Object getDesensitizeValue(String entity, String field, String lang, String scene, Object ext, Object value) {
        if (value == null) {
            return null;
        }
        if (!ready) {
            DB.execute(DBRoute.basedata, "create table if not exists t_privacy_rule (fentity varchar(100), ffield varchar(100))");
            ready = true;
        }
        boolean masked = DB.query(DBRoute.basedata, "select 1 from t_privacy_rule where fentity = ? and ffield = ?",
                new Object[]{entity, field}, rs -> rs.next());
        if (!masked) {
            return value;
        }
        String s = value.toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            sb.append(s.length() > 2 && (i == 0 || i == s.length() - 1) ? s.charAt(i) : '*');
        }
        return sb.toString();
    }
}
