/*
 * Serves business-entity queries in two styles. beginQuery runs an ORM query, copies every row
 * into a dataset cache and returns the row count and cache id. getRawData and getRawDataJson then
 * read pages from that cache by id, masking or desensitizing values and expanding flex and
 * multi-select base data, while getAlgoMetadata returns the cache meta and release deletes the
 * cache. beginDetailQuery instead loads full objects and turns header and entry fields into
 * readable values through parseField. beginDetailQuery sets two per-thread values, billEntityId
 * and flexProMap, and parseField relies on them when it is called from there.
 */
package kd.bos.mservice.query;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.CacheHint;
import kd.bos.algo.CachedDataSet;
import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.dataset.cache.CachedDataSetBuilder;
import kd.bos.algo.dataset.cache.DataSetCacheMeta;
import kd.bos.algo.dataset.cache.DataSetCacheSpi;
import kd.bos.algo.dataset.cache.DataSetCacheSpiFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.flex.FlexEntityMetaUtils;
import kd.bos.entity.flex.FlexProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.QtyProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.lang.Lang;
import kd.bos.openapi.servicehelper.BusinessDataApiServiceHelper;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithEntityEntryDistinctable;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.permission.api.PermissionService;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.privacy.PrivacyCenterServiceHelper;

/**
 * <code>CachedQuery</code> 单据动态列表查询功能。
 */
public class CachedQuery {
	
	/**
	 * Property key for the number of base data, and the key under which numbers are put in result
	 * maps.
	 */
	public static final String NUMBER = "number";
	/**
	 * getRawData writes this in place of a cell that the user's field control rules mark
	 * unreadable for the row's organization.
	 */
	private static final String MASK_STRING = "***"; // 不可显示字段对应返回的数据内容
	/**
	 * Algo key passed to the ORM dataset query in beginQuery.
	 */
	private static final String ALGO_KEY = "kd.bos.CachedQuery";

	/**
	 * Only static members are used, so no instance is created.
	 */
	private CachedQuery() {}

	/**
	 * Per-thread cache from flex type id to its flex properties. withInitial means get() always
	 * returns a map. beginDetailQuery clears it and parseField fills it.
	 */
	private static final ThreadLocal<Map<Integer, List<FlexProperty>>> flexProMap = ThreadLocal.withInitial(HashMap::new);

	/**
	 * ORM查询方法，查询结果缓存后返回缓存标识
	 */
	public static kd.bos.query.QueryResult beginQuery(String entityId, String selectFields, QFilter[] filters,
			String orderBys, int pageSize) {
		kd.bos.query.QueryResult ret = new kd.bos.query.QueryResult();
		// A fresh ORM instance is used for each call, with the entity type registered on it under
		// the entity's own name before querying.
		ORM orm = ORM.create();
		EntityType et = EntityMetadataCache.getDataEntityType(entityId);
		String entityName = et.getName();
		orm.setDataEntityType(entityName, et);
		// -1 is passed as the top count, so the row count is not capped here and all matching rows
		// go into the cache.
		DataSet ds = orm.queryDataSet(ALGO_KEY, entityName, selectFields, filters, orderBys, -1,
				WithEntityEntryDistinctable.get());
		CachedDataSetBuilder cacheBuilder;
		// The source dataset is closed once its iterator has been drained into the builder. The
		// cached dataset is built only after that.
		try (DataSet set = ds) {
			CacheHint cacheHint = new CacheHint();
			cacheBuilder = new CachedDataSetBuilder(set.getRowMeta(), cacheHint,
					CachedQuery.class.getSimpleName() + ".query.run");
			cacheBuilder.append(set.iterator());
		}
		CachedDataSet cds = cacheBuilder.build();
		// The row count and cache id are what a caller needs to page through getRawData or
		// getRawDataJson, and later to call release with the same id.
		ret.setRows(cds.getRowCount());
		ret.setCacheId(cds.getCacheId());
		ret.setSuccess(true);
		return ret;
	}

	/**
	 * Entity id of the detail query running on this thread. parseField uses it to reload the whole
	 * bill for header item class fields.
	 */
	private static final ThreadLocal<String> billEntityId = new ThreadLocal<>();

	/**
	 * 业务对象明细查询方法
	 */
	public static List<Object> beginDetailQuery(String entityId, String selectFields, QFilter[] filters,
			String orderBys) {
		// Both are per thread, so concurrent detail queries keep their own. parseField reads
		// billEntityId, and flexProMap is cleared per query.
		billEntityId.set(entityId);
		flexProMap.get().clear();// 清空辅助资料缓存数据
		List<Object> resultList = new ArrayList<>(10);
		// Fields are split on commas and used as they are, so a space next to a comma becomes part
		// of the field name.
		String[] splitArray = selectFields.split(",");
		// 查询数据
		DynamicObject[] queryEntityList = BusinessDataServiceHelper.load(entityId, selectFields, filters, orderBys);
		// 获取所有单据体名称
		List<String> allEntryNames = getAllEntryNames(entityId);
		// 表头字段名称
		List<String> headerList = new ArrayList<>();
		// 单据体字段名称
		Map<String, List<String>> entryMap = new HashMap<>();
		// 区分主体字段与单据体
		for (String selectField : splitArray) {
			if (selectField == null) {
				continue;
			}
			String name;
			// 单据体字段名
			if (selectField.contains(".")) {
				// For a dotted field the part before the first dot is taken, e.g. "billentry.qty"
				// gives "billentry".
				name = selectField.split("\\.")[0];
			} else {
				name = selectField;
			}
			// Only a dotted field whose prefix is an entry name is grouped under that entry. A
			// dotted field such as "org.number" whose prefix is not an entry becomes the header
			// field "org", so the whole org value is parsed.
			if (allEntryNames.contains(name) && selectField.contains(".")) {
				// 单据体名称
				String entryName = selectField.split("\\.")[0];
				// 单据体字段名称
				String entryProperty = selectField.split("\\.")[1];
				// entryMap groups entry field names by entry, in selection order and keeping
				// duplicates.
				if (entryMap.containsKey(entryName)) {
					entryMap.get(entryName).add(entryProperty);
				} else {
					List<String> entryFields = new ArrayList<>();
					entryFields.add(entryProperty);
					entryMap.put(entryName, entryFields);
				}
				continue;
			}
			// 主体字段
			headerList.add(name);
		}
		// 遍历结果集
		for (DynamicObject dynamicObject : queryEntityList) {
			// 单条记录存储map
			Map<String, Object> itemResultMap = new HashMap<>();
			// 表头部分
			for (String headerField : headerList) {
				// The property may be null when the name is not a property of the type. parseField
				// then falls through to its last branch.
				IDataEntityProperty property = dynamicObject.getDataEntityType().getProperties().get(headerField);
				// 解析具体字段成字符串
				Map<String, Object> headerMap = parseField(headerField, dynamicObject, property);
				if (!headerMap.isEmpty()) {
					itemResultMap.putAll(headerMap);
				}
			}
			// 单据体部分
			Map<String, Object> allEntryMap = new HashMap<>(16);
			for (Map.Entry<String, List<String>> entry : entryMap.entrySet()) {
				String entryName = entry.getKey();
				DynamicObjectCollection entryCollection = dynamicObject.getDynamicObjectCollection(entryName);
				// The cast assumes every name in entryMap is an entry property, which
				// getAllEntryNames ensures.
				EntryProp entryProp = (EntryProp) dynamicObject.getDataEntityType().getProperties().get(entryName);
				if (entryCollection == null || entryCollection.isEmpty()) {
					continue;
				}
				List<Map<String, Object>> entryRowsList = new ArrayList<>();
				for (DynamicObject entryRow : entryCollection) {
					List<String> entryProperties = entry.getValue();
					Map<String, Object> entryRowsMap = new HashMap<>();
					// Each entry field is parsed against the entry row with the row type's
					// property, so entry item class and flex fields get the same handling as
					// header ones.
					for (String entryProperty : entryProperties) {
						DynamicProperty property = entryProp.getDynamicCollectionItemPropertyType()
								.getProperty(entryProperty);
						Map<String, Object> entryRowProperty = CachedQuery.parseField(entryProperty, entryRow, property);
						if (!entryRowProperty.isEmpty()) {
							entryRowsMap.putAll(entryRowProperty);
						}
					}
					if (!entryRowsMap.isEmpty()) {
						entryRowsList.add(entryRowsMap);
					}
				}
				// Gives e.g. {"billentry": [{"qty": "5"}, {"qty": "7"}]}, with one map per entry
				// row.
				allEntryMap.put(entryName, entryRowsList);
			}
			// Entry lists are added after the header values, so an entry selected both bare and
			// dotted ends up with the list.
			itemResultMap.putAll(allEntryMap);
			resultList.add(itemResultMap);
		}
		return resultList;
	}

	/**
	 * Returns a map with exactly one key, selectFiled. Its value is "" when nothing readable is
	 * found, or else a string, a DetailQueryResult, a list of them, or the raw value. The branch
	 * is chosen by the value's type and then by fieldProperty's class, in the order below.
	 */
	public static Map<String, Object> parseField(String selectFiled, DynamicObject dynamicObject, Object fieldProperty) {
		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put(selectFiled, ""); // 初始值为空
		List<DetailQueryResult> resultArrayList = new ArrayList<>();
		Object value = dynamicObject.get(selectFiled);
		// A null value stops here with "", except for item class properties, whose display is read
		// from other fields rather than from this value.
		if (value == null && !(fieldProperty instanceof ItemClassProp)) {
			return resultMap; // 值为空的不处理
		}
		// String values are returned as they are, whatever the property type.
		if (value instanceof String) {
			resultMap.put(selectFiled, value);
		} else if (fieldProperty instanceof ItemClassProp) { // 物料分录类型
			// 如果是单据体上的物料分类则通过如下方式取得
			if (dynamicObject.getDynamicObjectType() instanceof EntryType) {
				// On an entry row the item class object is stored directly under the property
				// name.
				DynamicObject typeDynamicObject = dynamicObject
						.getDynamicObject((((ItemClassProp) fieldProperty).getName()));
				if (!ObjectUtils.isEmpty(typeDynamicObject)) {
					OrmLocaleValue ormLocaleValue = (OrmLocaleValue) typeDynamicObject.get("name");
					String name = ormLocaleValue.getLocaleValue();
					Object number = typeDynamicObject.get(NUMBER);
					DetailQueryResult detailQueryResult = new DetailQueryResult(name, String.valueOf(number));
					resultMap.put(selectFiled, detailQueryResult);
				}
			} else {
				// 获取存储物料分类的实际单据类型物料id字段
				String itemClassPropName = ((ItemClassProp) fieldProperty).getRefIdProp().getName();
				Long itemClassPropId = (Long) (dynamicObject.get(itemClassPropName));
				// 存储单据实际类型字段
				String typePropName = ((ItemClassProp) fieldProperty).getTypePropName();
				// 获取当前数据的实际id
				Long rowId = (Long) (dynamicObject.getPkValue());
				// This reloads the whole bill by row pk, using billEntityId set by
				// beginDetailQuery on this thread, to read which entity type the item class id
				// refers to.
				DynamicObject itemDynamicObject = BusinessDataServiceHelper.loadSingleFromCache(rowId, billEntityId.get());
				// If the bill is not found, or has no type set at 233, the key keeps "".
				if (!ObjectUtils.isEmpty(itemDynamicObject)) {
					// 实际单据类型
					String classEntityType = (String) (itemDynamicObject.get(typePropName));
					if (StringUtils.isNotEmpty(classEntityType)) {
						DynamicObject itemClassRow = BusinessDataServiceHelper.loadSingleFromCache(itemClassPropId,
								classEntityType);
						DetailQueryResult detailQueryResult = new DetailQueryResult(
								((OrmLocaleValue) itemClassRow.get("name")).getLocaleValue(),
								String.valueOf(itemClassRow.get(NUMBER)));
						resultMap.put(selectFiled, detailQueryResult);
					}
				}
			}
		} else if (fieldProperty instanceof FlexProp) {// 处理辅助资料类型，解析成可读的key和value
			// Flex values are resolved through the flex property list for this flex type, fetched
			// once per type per detail query.
			int flexTypeId = ((FlexProp) fieldProperty).getFlexTypeId();
			List<FlexProperty> flexProperties;
			// Flex property lists are cached per flex type id in a per-thread map, which
			// beginDetailQuery clears at the start of each detail query.
			if (flexProMap.get().containsKey(flexTypeId)) {
				flexProperties = flexProMap.get().get(flexTypeId);
			} else {
				flexProperties = FlexEntityMetaUtils.getFlexProperties(flexTypeId);
				flexProMap.get().put(flexTypeId, flexProperties);
			}
			// The value is the flex data object whose "value" holds the JSON that getFlexValue
			// parses.
			List<DetailQueryResult> results = getFlexValue(flexProperties, (DynamicObject) value);
			resultArrayList.addAll(results);
			// An empty result list leaves the key at "".
			if (!ObjectUtils.isEmpty(resultArrayList)) {
				resultMap.put(selectFiled, resultArrayList);
			}
		} else if (value != null && fieldProperty instanceof BasedataProp) { // 一般基础资料类型
			DetailQueryResult result = new DetailQueryResult(
					((OrmLocaleValue) ((DynamicObject) value).get("name")).getLocaleValue(),
					String.valueOf(((DynamicObject) value).get(NUMBER)));
			resultMap.put(selectFiled, result);
		} else if (fieldProperty instanceof MulBasedataProp) { // 多选基础资料类型
			DynamicObjectCollection dynamicObjects = (DynamicObjectCollection) value;
			for (DynamicObject dynamic : dynamicObjects) {
				DynamicObject item = (DynamicObject) dynamic
						.get(((MulBasedataProp) fieldProperty).getRefBaseProp());
				DetailQueryResult result = new DetailQueryResult(
						((OrmLocaleValue) item.get("name")).getLocaleValue(), String.valueOf(item.get(NUMBER)));
				resultArrayList.add(result);
			}
			if (!ObjectUtils.isEmpty(resultArrayList)) {
				resultMap.put(selectFiled, resultArrayList);
			}
		} else if (value != null && fieldProperty instanceof MuliLangTextProp) { // 多语言文本类型
			resultMap.put(selectFiled, ((OrmLocaleValue) value).getLocaleValue());
		} else if ((fieldProperty instanceof QtyProp) && value instanceof BigDecimal) { // 数量类型
			resultMap.put(selectFiled, ((BigDecimal) value).toPlainString());
		} else {
			// All other values, such as Long ids, dates or non-quantity decimals, are put in
			// unchanged.
			resultMap.put(selectFiled, value);
		}
		return resultMap;
	}

	/**
	 * Parses the flex JSON and returns one DetailQueryResult for each configured flex property
	 * present in it, in flexProperties order. Value type "2" loads assistant data, "1" loads base
	 * data from the property's value source and "3" is plain text. Any other type yields nothing.
	 */
	private static List<DetailQueryResult> getFlexValue(List<FlexProperty> flexProperties,
			DynamicObject flexData) {
		List<DetailQueryResult> resultList = new ArrayList<>();
		String flexValue = (String) flexData.get("value");
		// Every backslash is removed before parsing, e.g. {\"f1\":5} becomes {"f1":5}. Backslashes
		// inside string values are removed too.
		if (flexValue.contains("\\")) {
			flexValue = flexValue.replace("\\", "");
		}
		Map flexMap = JSON.parseObject(flexValue, Map.class);
		Set fkeySet = flexMap.keySet(); // flexField集合
		for (FlexProperty flexProperty : flexProperties) {
			String flexField = flexProperty.getFlexField();
			if (fkeySet.contains(flexField)) {
				DetailQueryResult result = new DetailQueryResult();
				Object pkValue; // 特殊处理Long类型（避免精度丢失）
				// Numbers are turned into a Long pk via their text, e.g. Integer 5 becomes 5L. A
				// number with a fraction would make parseLong throw.
				if (flexMap.get(flexField) instanceof Number) {
					pkValue = Long.parseLong(String.valueOf(flexMap.get(flexField)));
				} else {
					pkValue = flexMap.get(flexField);
				}
				// Assistant data is loaded with only name and number, and its name is prefixed
				// with the flex property's GL name and a colon.
				if ("2".equals(flexProperty.getValueType())) { // 辅助资料
					DynamicObject loadSingleBosAssistantDataDetail = BusinessDataServiceHelper
							.loadSingleFromCache(pkValue,
							"bos_assistantdata_detail", "name,number");
					result.setName(flexProperty.getGLName() + ":"
							+ ((OrmLocaleValue) loadSingleBosAssistantDataDetail.get("name")).getLocaleValue());
					result.setNumber(String.valueOf(loadSingleBosAssistantDataDetail.get(NUMBER)));
					resultList.add(result);
				} else if ("1".equals(flexProperty.getValueType())) {// 基础资料
					DynamicObject dynamicObject = BusinessDataServiceHelper
							.loadSingleFromCache(pkValue, flexProperty.getValueSource(), "name,number");
					if (dynamicObject != null) {
						result.setName(((OrmLocaleValue) dynamicObject.get("name")).getLocaleValue());
						result.setNumber(String.valueOf(dynamicObject.get(NUMBER)));
						resultList.add(result);
					}
				} else if ("3".equals(flexProperty.getValueType())) {// 普通文本
					result.setNumber(flexProperty.getNumber());
					result.setName(flexProperty.getGLName() + ":" + pkValue);
					resultList.add(result);
				}
			}
		}
		return resultList;
	}

	/**
	 * 获取缓存的元数据
	 */
	public static DataSetCacheMeta getAlgoMetadata(String cacheId) {
		// The action returns the looked-up meta unchanged.
		return doAlgoAction(cacheId, (sp, meta) -> meta);
	}

	/**
	 * 获取缓存的原始数据
	 */
	public static String[][] getRawData(String entityId, String cacheId, int from, int to) {
		return doAlgoAction(cacheId, (sp, meta) -> {
			// Reads to - from rows starting at from, e.g. from 0 to 20 reads 20 rows. Fewer come
			// back at the end of the cache.
			List<Row> rows = sp.getList(meta, from, to - from);
			int fieldCount = meta.getRowMeta().getFieldCount();
			// 查询不可读字段
			Map<Long, FieldControlRule> rules = getFieldControlRules(entityId);
			String[][] data = new String[rows.size()][fieldCount];
			String orgField = EntityMetadataCache.getDataEntityType(entityId).getMainOrg();
			// 实体有主组织时，查询字段中必须包含组织字段
			if (!StringUtils.isEmpty(orgField)) {
				int orgIdx = meta.getRowMeta().getFieldIndex(orgField, false);
				if (orgIdx == -1) {
					throw new KDException(
							new ErrorCode("###",
									ResManager.loadKDString("所选字段中，必须包括组织字段  %s", "CachedQuery_0",
											"bos-mservice-form", new Object[0])),
							new Object[] { orgField });
				}
			}
			// Masking applies only when there is a main organization. Without one every field is
			// readable and the org id stays 0.
			boolean hasControlRight = !StringUtils.isEmpty(orgField);
			// The loop goes column by column, and within each column over every row.
			for (int j = 0; j < fieldCount; j++) {
				String field = meta.getRowMeta().getFieldName(j);
				for (int i = 0; i < rows.size(); i++) {
					Long orgId = 0L;
					if (hasControlRight) {
						// Example: a row with org 100 and a rule for org 100 that lists "price"
						// gets "***" in the price column.
						orgId = rows.get(i).getLong(orgField);
					}
					if (hasControlRight && !canReadField(rules, orgId, field)) {
						data[i][j] = MASK_STRING;
					} else {
						data[i][j] = rows.get(i).getString(j);
					}
					MainEntityType met = MetadataServiceHelper.getDataEntityType(entityId);
					Map<String, IDataEntityProperty> metFields = met.getAllFields();
					for (IDataEntityProperty property : met.getProperties()) {
						metFields.put(property.getName(), property);
					}
					// 默认脱敏标识符，非正常字段
					String fieldKey = field;
					// 截取正常描述字段
					String[] keys = field.split("\\.");
					if (keys.length > 1) {
						// 实体字段下才会出现
						fieldKey = keys[1];
					}
					// Desensitization runs for every cell after masking, with the current language
					// and the "api" scene, and its result is cast back to String.
					data[i][j] = (String) PrivacyCenterServiceHelper.getDesensitizeValue(entityId, fieldKey,
							Lang.get().toString(), "api", null, data[i][j]);
				}
			}
			return data;
		});
	}

	/**
	 * 获取缓存的原始数据
	 */
	public static List<LinkedHashMap<String, Object>> getRawDataJson(String entityId, String cacheId, int from, int to) {
		return doAlgoAction(cacheId, (sp, meta) -> {
			// Same paging as getRawData: to - from rows starting at from.
			List<Row> rows = sp.getList(meta, from, to - from);
			Field[] fields = meta.getRowMeta().getFields();
			List<String> fieldnames = new ArrayList<>(10);
			for (Field field : fields) {
				fieldnames.add(field.getName());
			}
			int fieldLength = fields.length;
			List<LinkedHashMap<String, Object>> data = new ArrayList<>(10);
			// Top-level properties are merged into the field map so that a short field key finds
			// either kind.
			MainEntityType met = MetadataServiceHelper.getDataEntityType(entityId);
			Map<String, IDataEntityProperty> metFields = met.getAllFields();
			for (IDataEntityProperty property : met.getProperties()) {
				metFields.put(property.getName(), property);
			}
			// Maps a bill pk to its entry rows keyed by entry pk, so each bill is loaded once per
			// page for flex expansion.
			Map<Object, Map<Object, DynamicObject>> flexBills = new HashMap<>();// 只假设一个实体中只有一个单据体与辅助资料
			for (int i = 0; i < rows.size(); i++) {
				LinkedHashMap<String, Object> item = new LinkedHashMap<>();
				data.add(item);
				for (int j = 0; j < fieldLength; j++) {
					Object value = rows.get(i).get(j);
					// Long values are put as text, so large ids reach a JSON reader with all their
					// digits.
					if (value instanceof Long) {
						value = value.toString();
					}
					Field algofield = fields[j];
					String algofieldKey = algofield.getName();
					item.put(algofieldKey, value);
					// 默认脱敏标识符，非正常字段
					String entryKey = met.getPrimaryKey().getName();
					String fieldKey = algofieldKey;
					// 截取正常描述字段
					String[] keys = algofield.getName().split("\\.");
					if (keys.length > 1) {
						// 实体字段下才会出现
						entryKey = keys[0];
						fieldKey = keys[1];
					}
					// Lookup is by the short key only, so same-named fields in different entries
					// resolve to one property.
					IDataEntityProperty fieldProperty = metFields.get(fieldKey);
					// 处理脱敏字段
					if ("true".equals(System.getProperty("api.Privacy", "true"))) {
						Object desensitizedValue = PrivacyCenterServiceHelper.getDesensitizeValue(entityId, fieldKey,
								Lang.get().toString(), "api", null, value);
						item.put(algofieldKey, desensitizedValue);
					}
					// Flex expansion happens only when the system property api.FlexAssgrp is "1".
					String api_FlexAssgrp = System.getProperty("api.FlexAssgrp");
					// Flex data is expanded for entry fields only, and an empty value is left as it is.
					if (fieldProperty instanceof FlexProp && "1".equals(api_FlexAssgrp) && keys.length > 1
							&& value != null && Long.parseLong(String.valueOf(value)) > 0) {// 处理辅助资料字段
						// A positive flex id means a saved flex row. The value must be numeric
						// text for parseLong.
						String pkKey = met.getPrimaryKey().getName();
						// The main pk and the entry pk column, e.g. "billentry.id", must both be
						// selected to locate the row. Otherwise a KDException names the missing
						// column.
						if (!fieldnames.contains(pkKey)) {
							throw new KDException(new ErrorCode("###", "select parm need contains field: %s"),
									new Object[] { pkKey });
						}
						Object pkValue = rows.get(i).get(pkKey);
						String entrypkKey = met.getAllEntities().get(entryKey).getPrimaryKey().getName();
						String entryfullpkKey = entryKey.concat(".").concat(entrypkKey);
						if (!fieldnames.contains(entryfullpkKey)) {
							throw new KDException(new ErrorCode("###", "select parm need contains field: %s"),
									new Object[] { entryfullpkKey });
						}
						Object entrypkValue = rows.get(i).get(entryfullpkKey);
						if (!flexBills.containsKey(pkValue)) {
							// The bill is loaded with only this field selected, and its entry rows
							// are indexed by pk for later rows of the same bill.
							DynamicObject billData = BusinessDataServiceHelper.loadSingle(pkValue, entityId, fieldKey);
							DynamicObjectCollection entryFlexRows = (DynamicObjectCollection) billData.get(entryKey);
							Map<Object, DynamicObject> rowItems = new HashMap<>();
							for (DynamicObject entryFlexRow : entryFlexRows) {
								rowItems.put(entryFlexRow.getPkValue(), entryFlexRow);
							}
							flexBills.put(pkValue, rowItems);
						}
						// get(entrypkValue) returns null if the selected entry pk is not in the
						// loaded bill's entry; that row then gets no flex data.
						DynamicObject currentFlexRow = flexBills.get(pkValue).get(entrypkValue);
						if (currentFlexRow != null && currentFlexRow.get(fieldKey) != null) {
							// 辅助资料信息
							int flexTypeId = ((FlexProp) fieldProperty).getFlexTypeId();
							// Flex properties are fetched here for each expanded cell, without the
							// per-thread flexProMap.
							List<FlexProperty> flexProperties = FlexEntityMetaUtils.getFlexProperties(flexTypeId);
							// The result goes under "<column>_data", e.g. "billentry.flex_data",
							// keyed by flex property name.
							Map<String, Object> append_data = getFlexKeyValue(flexProperties,
									(DynamicObject) currentFlexRow.get(fieldKey));
							item.put(fields[j].getName().concat("_data"), append_data);
						}
					} else if (fieldProperty instanceof MulBasedataProp && value != null
							&& Long.parseLong(String.valueOf(value)) > 0) {// 处理多选基础资料字段
						// Multi-select base data requires the main pk column to locate the bill,
						// and the bill is loaded from cache with only this field.
						String pkKey = met.getPrimaryKey().getName();
						if (!fieldnames.contains(pkKey)) {
							throw new KDException(new ErrorCode("###", "select parm need contains field: %s"),
									new Object[] { pkKey });
						}
						Object pkValue = rows.get(i).get(pkKey);
						DynamicObject billData = BusinessDataApiServiceHelper.loadSingleFromCache(pkValue,
								entityId, fieldKey);
						// A header-level property reads its collection straight from the bill.
						if (fieldProperty.getParent() instanceof MainEntityType) {
							appendMulBasedata(fieldProperty, item, billData, algofield);
						} else if (fieldProperty.getParent() instanceof EntryType
								&& !(fieldProperty.getParent() instanceof SubEntryType)) {
							// An entry-level property uses the entry row whose pk matches the
							// selected entry pk. Sub-entry properties get no "_data".
							String entrypkKey = met.getAllEntities().get(entryKey).getPrimaryKey()
									.getName();
							String entryfullpkKey = entryKey.concat(".").concat(entrypkKey);
							if (!fieldnames.contains(entryfullpkKey)) {
								throw new KDException(new ErrorCode("###", "select parm need contains field: %s"),
										new Object[] { entryfullpkKey });
							}
							Object entrypkValue = rows.get(i).get(entryfullpkKey);
							DynamicObjectCollection dynamicObjectCollection = billData
									.getDynamicObjectCollection(entryKey);
							for (DynamicObject entryRow : dynamicObjectCollection) {
								if (!entryRow.getPkValue().equals(entrypkValue)) {
									continue;
								}
								appendMulBasedata(fieldProperty, item, entryRow, algofield);
							}
						}
					}
				}
			}
			return data;
		});
	}

	/**
	 * Builds a list with one {name, number} map per selected item, read from each row's
	 * "fbasedataid" object, and puts it under "<column>_data". An empty collection gives an empty
	 * list.
	 */
	private static void appendMulBasedata(IDataEntityProperty fieldProperty,
			LinkedHashMap<String, Object> targetItem, DynamicObject sourceObject, Field algoField) {
		// 多选基础资料信息
		List<Object> objs = new ArrayList<>();
		DynamicObjectCollection items = (DynamicObjectCollection) sourceObject.get(fieldProperty.getName());
		for (DynamicObject item : items) {
			Map<String, Object> temp = new HashMap<>();
			objs.add(temp);
			DynamicObject fbasedataid = (DynamicObject) item.get("fbasedataid");
			temp.put("name", fbasedataid.get("name").toString());
			temp.put(NUMBER, fbasedataid.get(NUMBER));
		}
		targetItem.put(algoField.getName().concat("_data"), objs);
	}

	/**
	 * Works like getFlexValue but returns a map from flex property name to a {number, name} map.
	 * For base data whose type has no "number" or "name" field, the type's own number or name
	 * property is used as the key, e.g. "code".
	 */
	private static Map<String, Object> getFlexKeyValue(
			List<FlexProperty> flexProperties, DynamicObject flexData) {
		Map<String, Object> resultMap = new HashMap<>();
		String flexValue = (String) flexData.get("value");
		if (flexValue.contains("\\")) {
			flexValue = flexValue.replace("\\", "");
		}
		Map flexMap = JSON.parseObject(flexValue, Map.class);
		Set fkeySet = flexMap.keySet(); // flexField集合
		for (FlexProperty flexProperty : flexProperties) {
			String flexField = flexProperty.getFlexField();
			if (fkeySet.contains(flexField)) {
				Map<String, Object> temp = new HashMap<>();
				Object pkValue; // 特殊处理Long类型（避免精度丢失）
				// Only Long values are re-parsed. Values of other types, such as Integer, are
				// passed on as parsed.
				if (flexMap.get(flexField) instanceof Long) {
					pkValue = Long.parseLong(String.valueOf(flexMap.get(flexField)));
				} else {
					pkValue = flexMap.get(flexField);
				}
				if ("2".equals(flexProperty.getValueType())) { // 辅助资料
					DynamicObject loadSingleBosAssistantDataDetail = BusinessDataApiServiceHelper.loadSingleFromCache(
							pkValue, "bos_assistantdata_detail", "name,number");
					temp.put(NUMBER, String.valueOf(loadSingleBosAssistantDataDetail.get(NUMBER)));
					temp.put("name", flexProperty.getGLName() + ":"
							+ ((OrmLocaleValue) loadSingleBosAssistantDataDetail.get("name")).getLocaleValue());
					resultMap.put(flexProperty.getName().toString(), temp);
				} else if ("1".equals(flexProperty.getValueType())) {// 基础资料
					DynamicObject dynamicObject = BusinessDataApiServiceHelper
							.loadSingleFromCache(pkValue, flexProperty.getValueSource(), "name,number");
					if (dynamicObject != null) {
						// The cast to BasedataEntityType below assumes the value source is a base
						// data entity.
						MainEntityType type = MetadataServiceHelper.getDataEntityType(flexProperty.getValueSource());
						Set<String> fieldSet = type.getAllFields().keySet();
						// 基础资料不包含number和name字段时，改用其编码、名称属性
						if (!fieldSet.contains(NUMBER)) {
							String numberProperty = ((BasedataEntityType) type).getNumberProperty();
							temp.put(numberProperty, String.valueOf(dynamicObject.get(numberProperty)));
						} else {
							temp.put(NUMBER, String.valueOf(dynamicObject.get(NUMBER)));
						}
						if (!fieldSet.contains("name")) {
							String nameProperty = ((BasedataEntityType) type).getNameProperty();
							temp.put(nameProperty, String.valueOf(dynamicObject.get(nameProperty)));
						} else {
							temp.put("name", ((OrmLocaleValue) dynamicObject.get("name")).getLocaleValue());
						}
						resultMap.put(flexProperty.getName().toString(), temp);
					}
				} else if ("3".equals(flexProperty.getValueType())) {// 普通文本
					temp.put(NUMBER, flexProperty.getNumber());
					temp.put("name", flexProperty.getGLName() + ":" + pkValue);
					resultMap.put(flexProperty.getName().toString(), temp);
				}
			}
		}
		return resultMap;
	}

	private static Map<Long, FieldControlRule> getFieldControlRules(String entityId) {
		// The user id from the request context must be numeric text.
		Long userId = Long.parseLong(RequestContext.get().getUserId());
		PermissionService permissionService = ServiceFactory.getService(PermissionService.class);
		return permissionService.getAllFieldControlRule(userId, entityId);
	}

	private static boolean canReadField(Map<Long, FieldControlRule> rules, Long orgId, String field) {
		// A field is readable unless the rules hold an entry for this org that lists it, e.g. with
		// no rule for org 0 every field is readable.
		if (rules != null && rules.containsKey(orgId)) {
			Set<String> canNotReadFields = rules.get(orgId).getCanNotReadFields();
			if (canNotReadFields != null && canNotReadFields.contains(field)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Looks up the cache meta by id and runs the action with the cache SPI and that meta. Every
	 * public cache reader, and release, goes through here.
	 */
	private static <T> T doAlgoAction(String cacheId, AlgoAction<T> action) {
		DataSetCacheSpi sp = DataSetCacheSpiFactory.getSpi();
		DataSetCacheMeta meta = sp.getMeta(cacheId);
		return action.execute(sp, meta);
	}

	/**
	 * 释放缓存数据
	 */
	public static void release(String cacheId) {
		// Deletes the cached dataset described by the meta for this id.
		doAlgoAction(cacheId, (sp, meta) -> {
			sp.delete(meta);
			return null;
		});
	}

	/**
	 * Collects the names of every entity in the type whose EntityType is an EntryType. The main
	 * entity is excluded.
	 */
	private static List<String> getAllEntryNames(String entityId) {
		List<String> entryNames = new ArrayList<>();
		Map<String, EntityType> allEntities = EntityMetadataCache.getDataEntityType(entityId).getAllEntities();
		for (Map.Entry<String, EntityType> entry : allEntities.entrySet()) {
			String entryName = entry.getKey();
			EntityType entityType = entry.getValue();
			if (entityType instanceof EntryType) {
				entryNames.add(entryName);
			}
		}
		return entryNames;
	}

	/**
	 * Callback run by doAlgoAction with the cache SPI and the meta for one cache id.
	 */
	interface AlgoAction<T> {
		T execute(DataSetCacheSpi sp, DataSetCacheMeta meta);
	}
}
