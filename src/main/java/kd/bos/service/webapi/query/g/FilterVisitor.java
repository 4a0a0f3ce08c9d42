/*
 * Turns a text filter expression into a QFilter for a query. Parse runs GLexer and GParser over
 * the text and hands the filterExp subtree to a new visitor. visitExp then recurses: each IN or
 * comparison leaf becomes one QFilter through newFilter, and leaves are joined with and/or.
 * newFilter maps the operator code. When the thread-local mainEntityType is set, it also resolves
 * the field's property along its dotted path and converts the text value to that property's type.
 * Callers set mainEntityType on the current thread before Parse to get typed values; without it,
 * values stay strings except numeric IN items.
 */
package kd.bos.service.webapi.query.g;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.webapi.query.g.convert.FilterValueConvertHelper;
import kd.bos.utils.DbTypeConverter;
import kd.sdk.annotation.SdkInternal;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;

@SdkInternal
public class FilterVisitor extends GBaseVisitor<QFilter>
{
	/**
	 * This is shared per thread, not per visitor. It stays set across every Parse on the thread
	 * until the caller changes it, and every property lookup below reads it.
	 */
	public static final ThreadLocal<MainEntityType> mainEntityType = new ThreadLocal<>();

	private static Log log = LogFactory.getLog(FilterVisitor.class);

	/**
	 * Returns the comparisons recorded by visitCompare_exp, in visit order. visitExp reaches
	 * comparisons through visitCompare, which doesn't add to this list.
	 */
	public QFilter[] getFilters()
	{
		QFilter[] items = new QFilter[compare_filters.size()];
		return compare_filters.toArray(items);
	}

	public static QFilter Parse(String exp)
	{

		ANTLRInputStream input = new ANTLRInputStream(exp);
		GLexer lexer = new GLexer(input);
		CommonTokenStream tokens = new CommonTokenStream(lexer);
		GParser parser = new GParser(tokens);
		parser.setBuildParseTree(true);
		GParser.ParseContext ctx = parser.parse();

		FilterVisitor fv = new FilterVisitor();
		// A new visitor per call means compare_filters starts empty. Only the filterExp subtree is
		// visited.
		return fv.visitFilterExp(ctx.filterExp());
	}

	@Override
	public QFilter visitExp(GParser.ExpContext ctx)
	{

		GParser.In_expContext inctx = ctx.in_exp();
		GParser.Compare_expContext cctx = ctx.compare_exp();

		GParser.Logic_operatorContext lctx = ctx.logic_operator();
		if (inctx != null)
		{
			return visitIN(inctx);
		} else if (cctx != null)
		{
			return visitCompare(cctx);
		} else if (lctx != null)
		{
			// Both sides are built recursively before joining. Any logic operator without an AND
			// token is treated as OR.
			QFilter left = visitExp(ctx.exp(0));
			QFilter right = visitExp(ctx.exp(1));
			if (lctx.AND() != null)
			{
				return left.and(right);
			} else
			{
				return left.or(right);
			}
		} else if ("(".equals(ctx.getChild(0).getText()))
		{

			// A parenthesized group holds a single inner exp, whose filter is returned unchanged.
			return visitExp(ctx.exp(0));
		}

		// Reached only when the node matches none of the four shapes above.
		throw new RuntimeException("not supported");
	}

	List<QFilter> compare_filters = new ArrayList<QFilter>();

	private QFilter visitIN(GParser.In_expContext ctx)
	{
		String fn = ctx.fieldName().getText();
		String value = ctx.in_tuple().getText();

		QFilter filter;
		// Only an NI operator, in any letter case, gives not in. A missing operator or any other
		// text falls back to IN.
		if ((ctx.in_operator() != null) && ("NI".equals(ctx.in_operator().getText().toUpperCase())))
		{
			filter = newFilter(fn, "NI", value);
		} else
		{
			filter = newFilter(fn, "IN", value);
		}

		return filter;
	}

	private QFilter visitCompare(GParser.Compare_expContext ctx)
	{
		String fn = ctx.fieldName().getText();

		String compare = ctx.compare_operator().getText();
		String value = ctx.value_exp().getText();

		return newFilter(fn, compare, value);
	}

	QFilter newFilter(String field, String op, String value)
	{
		// The lookup ignores case, so "eq" maps to "=". A code with no entry yields null.
		String fop = operators.get(op.toUpperCase());
		// This filter carries the raw text and is what returns when no conversion replaces it.
		QFilter qFilter = new QFilter(field, fop, value, false);
		if ("in".equals(fop) || "not in".equals(fop))
		{
			if (mainEntityType.get() != null)
			{
				IDataEntityProperty property = mainEntityType.get().findProperty(field);
				if (property == null)
				{
					// The fallback key is the text after the first dot, so "entry.qty" looks up
					// "qty".
					String fieldKey = field.contains(".") ? field.substring(field.indexOf(".") + 1) : field;
					property = mainEntityType.get().getAllFields().get(fieldKey);
				}
				// Datetime fields are rejected for in and not in before any value is split.
				if (property instanceof DateTimeProp)
				{
					throw new KDException(new ErrorCode("opnotsupport",
							String.format("field:%s type:datetime not support op:%s invoke", property.getName(), op)),
							new Object[0]);
				}
			}
			String[] splitObjs = null;
			// Surrounding parentheses are dropped before splitting on commas, so "(1,2,3)" becomes
			// the three items "1", "2" and "3".
			if ((value.startsWith("(")) && (value.endsWith(")")))
				splitObjs = value.substring(1, value.lastIndexOf(")")).split(",");
			else
			{
				splitObjs = value.split(",");
			}
			Object[] convertObjs = new Object[splitObjs.length];
			for (int i = 0; i < splitObjs.length; i++)
			{
				String objStr = splitObjs[i];
				if (mainEntityType.get() != null)
				{
					// With an entity type, each item is converted against the field's property. A
					// null result is logged with no type.
					convertObjs[i] = getConvertValue(field, objStr);
					log.info(String.format(
							"FilterVisitor FilterValueConvert1 fop: %s value: %s convertResult: %s convertType: %s", fop,
							value, convertObjs[i], convertObjs[i] == null ? null : convertObjs[i].getClass().toString()));
				} else
				{
					if (StringUtils.isNumeric(objStr))
					{
						// Without an entity type, numeric items go through DbTypeConverter and the
						// rest stay strings.
						convertObjs[i] = DbTypeConverter.safeConvert(6, objStr);
					} else
					{
						convertObjs[i] = objStr;
					}
				}
			}
			// Replaces the raw-text filter with one over the converted array, using the same field
			// and operator.
			qFilter = new QFilter(field, fop, convertObjs, false);
		} else
		{

			// Without an entity type, a non-in comparison keeps the raw-text filter built above.
			if (mainEntityType.get() != null)
			{
				// A literal null, in any case, becomes "is not null" for a not-equal comparison and
				// "is null" for any other operator.
				if ("null".equalsIgnoreCase(value))
				{
					return new QFilter(field, "!=".equals(fop) ? "is not null" : "is null", null, false);
				}
				Object convertResult = getConvertValue(field, value);
				// A null conversion also keeps the raw-text filter.
				if (convertResult != null)
				{
					log.info(String.format(
							"FilterVisitor FilterValueConvert3 fop: %s value: %s convertResult: %s convertType: %s", fop,
							value, convertResult, convertResult.getClass().toString()));
					qFilter = new QFilter(field, fop, convertResult, false);
				}
			}
		}
		return qFilter;
	}

	/**
	 * Quotes are stripped in this order, single then double, so a value wrapped as '"x"' loses
	 * both pairs and becomes x.
	 */
	static String[] stringpack = { "'", "\"" };

	private Object getConvertValue(String field, String value)
	{
		IDataEntityProperty property = getProperty(field);

		// strip surrounding single or double quotes
		for (String quote : stringpack)
		{
			// The length check keeps a lone quote character from reaching substring(1, 0), which
			// would throw.
			if ((value.length() > 1) && (value.startsWith(quote)) && (value.endsWith(quote)))
			{
				value = value.substring(1, value.lastIndexOf(quote));
			}
		}
		return FilterValueConvertHelper.getConvertResult(property, value);
	}

	@Override
	public QFilter visitCompare_exp(GParser.Compare_expContext ctx)
	{
		// Records the comparison for getFilters, then lets the default traversal continue into the
		// children.
		compare_filters.add(visitCompare(ctx));

		return super.visitCompare_exp(ctx);
	}

	/**
	 * Maps the expression's two-letter codes to QFilter operators. CS and BG both map to like, and
	 * the value is passed on as given.
	 */
	static final HashMap<String, String> operators = new HashMap<String, String>()
	{
		private static final long serialVersionUID = 1L;
		{
			put("EQ", "=");
			put("NQ", "!=");
			put("BT", ">");
			put("LT", "<");
			put("BQ", ">=");
			put("LQ", "<=");
			put("IN", "in");
			put("NI", "not in");
			put("CS", "like");
			put("BG", "like");
		}
	};

	/**
	 * Splits the dotted path and walks it from the thread's main entity type.
	 */
	private IDataEntityProperty getProperty(String fieldStr)
	{
		String[] fields = fieldStr.split("\\.");
		return getProperty(fields, (DynamicObjectType) mainEntityType.get(), 0);
	}

	/**
	 * Descends one path segment per call. Flex, basedata, multi-basedata and entry properties
	 * recurse into their complex or item type. When the path ends right after one of them, the
	 * result is that type's primary key, so "customer" alone resolves to the customer type's key.
	 * Any other property is returned only as the last segment, so "qty.x" on a plain qty gives
	 * null.
	 */
	private IDataEntityProperty getProperty(String[] fields, DynamicObjectType type, int i)
	{
		if (i >= fields.length)
			return type == null ? null : (IDataEntityProperty) type.getPrimaryKey();
		DynamicProperty property = type.getProperty(fields[i]);
		if ((property instanceof FlexProp))
		{
			FlexProp flexProp = (FlexProp) property;
			DynamicObjectType complexPropertyType = flexProp.getDynamicComplexPropertyType();
			return getProperty(fields, complexPropertyType, i + 1);
		}
		if ((property instanceof MulBasedataProp))
		{
			DynamicObjectType itemPropertyType = ((MulBasedataProp) property).getDynamicCollectionItemPropertyType();
			return getProperty(fields, itemPropertyType, i + 1);
		}
		if ((property instanceof BasedataProp))
		{
			return getProperty(fields, ((BasedataProp) property).getDynamicComplexPropertyType(),
					i + 1);
		}
		if ((property instanceof EntryProp))
		{
			return getProperty(fields,
					((EntryProp) property).getDynamicCollectionItemPropertyType(), i + 1);
		}
		if (i + 1 != fields.length)
			return null;
		return property;
	}
}
