// Stand-in for the platform's kd.bos.entity.filter.FilterBuilder: turns filter rows into one QFilter tree.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.service.webapi.query.g.convert.FilterValueConvertHelper;

/**
 * Brackets nest, AND binds tighter than OR; each row's logic joins it to the next row. Values are
 * converted to the field's type.
 */
public class FilterBuilder {
    private final MainEntityType entityType;
    private final FilterCondition condition;
    private QFilter qFilter;
    private List<Object> tokens;
    private int pos;

    public FilterBuilder(MainEntityType entityType, FilterCondition condition) {
        this.entityType = entityType;
        this.condition = condition;
    }

    public void buildFilter(boolean ignoreInvalid) {
        tokens = new ArrayList<>();
        List<SimpleFilterRow> rows = condition == null ? null : condition.getFilterRow();
        if (rows == null || rows.isEmpty()) {
            qFilter = null;
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            SimpleFilterRow row = rows.get(i);
            addBrackets(row.getLeftBracket(), "(");
            tokens.add(toQFilter(row));
            addBrackets(row.getRightBracket(), ")");
            if (i < rows.size() - 1) {
                String logic = row.getLogic() == null ? "" : row.getLogic().trim();
                tokens.add("1".equals(logic) || "or".equalsIgnoreCase(logic) ? "or" : "and");
            }
        }
        pos = 0;
        qFilter = parseOr();
        if (pos != tokens.size()) {
            throw unbalanced();
        }
    }

    public QFilter getQFilter() {
        return qFilter;
    }

    private void addBrackets(String brackets, String bracket) {
        if (brackets != null) {
            for (char c : brackets.toCharArray()) {
                if (bracket.charAt(0) == c) {
                    tokens.add(bracket);
                }
            }
        }
    }

    private QFilter parseOr() {
        QFilter left = parseAnd();
        while (pos < tokens.size() && "or".equals(tokens.get(pos))) {
            pos++;
            left = left.or(parseAnd());
        }
        return left;
    }

    private QFilter parseAnd() {
        QFilter left = parsePrimary();
        while (pos < tokens.size() && "and".equals(tokens.get(pos))) {
            pos++;
            left = left.and(parsePrimary());
        }
        return left;
    }

    private QFilter parsePrimary() {
        Object token = pos < tokens.size() ? tokens.get(pos++) : null;
        if (token instanceof QFilter) {
            return (QFilter) token;
        }
        if ("(".equals(token)) {
            QFilter inner = parseOr();
            if (pos >= tokens.size() || !")".equals(tokens.get(pos++))) {
                throw unbalanced();
            }
            return inner;
        }
        throw unbalanced();
    }

    private KDException unbalanced() {
        return new KDException(new ErrorCode("filter.brackets", "The brackets of the filter rows are not balanced."));
    }

    private QFilter toQFilter(SimpleFilterRow row) {
        CompareTypeEnum type = CompareTypeEnum.getById(row.getCompareType());
        if (type == null) {
            throw new KDException(new ErrorCode("filter.comparetype", "Unknown compare type %s of field %s."),
                    row.getCompareType(), row.getFieldName());
        }
        IDataEntityProperty property = entityType == null ? null : entityType.findProperty(row.getFieldName());
        List<Object> values = new ArrayList<>();
        for (FilterValue fv : row.getValue() == null ? new ArrayList<FilterValue>() : row.getValue()) {
            Object v = fv.getValue();
            if (v != null && type.getOp().contains("like")) {
                v = (type == CompareTypeEnum.LEFTLIKE ? "" : "%") + v + (type == CompareTypeEnum.RIGHTLIKE ? "" : "%");
            } else if (v instanceof String) {
                Object converted = FilterValueConvertHelper.getConvertResult(property, (String) v);
                v = converted == null ? v : converted;
            }
            values.add(v);
        }
        if (type == CompareTypeEnum.IN || type == CompareTypeEnum.NOTIN) {
            return new QFilter(row.getFieldName(), type.getOp(), values);
        }
        return new QFilter(row.getFieldName(), type.getOp(), values.isEmpty() ? null : values.get(0));
    }
}
