// Stand-in for the platform's kd.bos.entity.flex.FlexEntityMetaUtils: flex dimensions read from t_flex_property.
package kd.bos.entity.flex;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class FlexEntityMetaUtils {
    private static volatile boolean ready;

    /** Rows of t_flex_property (fflextypeid, fflexfield, fvaluetype, fglname, fvaluesource, fnumber, fname). */
    public static List<FlexProperty> getFlexProperties(int flexTypeId) {
        if (!ready) {
            DB.execute(DBRoute.basedata, "create table if not exists t_flex_property (fflextypeid int, fflexfield varchar(100),"
                    + " fvaluetype varchar(10), fglname varchar(100), fvaluesource varchar(100), fnumber varchar(100), fname varchar(100))");
            ready = true;
        }
        return DB.query(DBRoute.basedata, "select fflexfield, fvaluetype, fglname, fvaluesource, fnumber, fname"
                + " from t_flex_property where fflextypeid = ? order by fflexfield",
                new Object[]{flexTypeId}, rs -> {
                    List<FlexProperty> list = new ArrayList<>();
                    while (rs.next()) {
                        FlexProperty p = new FlexProperty();
                        p.setFlexField(rs.getString(1));
                        p.setValueType(rs.getString(2));
                        p.setGLName(rs.getString(3));
                        p.setValueSource(rs.getString(4));
                        p.setNumber(rs.getString(5));
                        p.setName(rs.getString(6));
                        list.add(p);
                    }
                    return list;
                });
    }
}
