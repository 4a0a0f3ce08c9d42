// Stand-in for the platform's kd.bos.entity.EntityMetadataCache: entity types read from classpath metadata/<name>.json.
package kd.bos.entity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.springframework.util.StreamUtils;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.PKFieldProp;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> CACHE = new HashMap<>();

    /** The entity's type; its tables are created (or completed) the first time it is read. */
    public static synchronized MainEntityType getDataEntityType(String name) {
        MainEntityType t = CACHE.get(name);
        if (t == null) {
            String json = read("metadata/" + name + ".json");
            if (json == null) {
                throw new IllegalArgumentException("no metadata for entity " + name);
            }
            t = parse(JSON.parseObject(json), json);
            CACHE.put(name, t);
            // This stub creates or completes the entity's tables the first time its metadata is
            // read; the platform syncs tables when entity metadata is published, and reading a
            // type there runs no table DDL.
            EntityDbSchema.ensureTables(t);
        }
        return t;
    }

    /** The entity's type reduced to the pk, the given fields and the entries they name. */
    public static MainEntityType getSubDataEntityType(String name, Collection<String> fields) {
        return getDataEntityType(name).getSubEntityType(fields);
    }

    /** The type a reference points to; an entity without metadata gets a type holding only its id. */
    public static synchronized DynamicObjectType getRefEntityType(String name) {
        if (CACHE.containsKey(name)
                || EntityMetadataCache.class.getClassLoader().getResource("metadata/" + name + ".json") != null) {
            return getDataEntityType(name);
        }
        BasedataEntityType t = new BasedataEntityType();
        t.setName(name);
        addPk(t, "fid");
        t.allEntities.put(name, t);
        return t;
    }

    /** Names of every metadata/*.json on the class path. */
    public static List<String> listEntityNames() {
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> dirs = EntityMetadataCache.class.getClassLoader().getResources("metadata");
            while (dirs.hasMoreElements()) {
                URL url = dirs.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] files = new File(url.toURI()).listFiles((d, n) -> n.endsWith(".json"));
                    for (File f : files == null ? new File[0] : files) {
                        names.add(f.getName().substring(0, f.getName().length() - 5));
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        if (n.startsWith("metadata/") && n.endsWith(".json") && n.indexOf('/', 9) < 0) {
                            names.add(n.substring(9, n.length() - 5));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("listing metadata failed: " + e.getMessage(), e);
        }
        return new ArrayList<>(names);
    }

    private static String read(String resource) {
        try (InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream(resource)) {
            return in == null ? null : StreamUtils.copyToString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MainEntityType parse(JSONObject j, String text) {
        String kind = j.getString("kind");
        MainEntityType t = "bill".equals(kind) ? new BillEntityType()
                : "basedata".equals(kind) ? new BasedataEntityType()
                : "logbill".equals(kind) ? new LogBillEntityType() : new MainEntityType();
        t.setName(j.getString("name"));
        t.setAlias(j.getString("table"));
        t.mainOrg = str(j, "mainOrg", "");
        t.dbRouteKey = str(j, "dbRouteKey", "");
        t.version = str(j, "version", Integer.toHexString(text.hashCode()));
        if (t instanceof BillEntityType) {
            ((BillEntityType) t).billNo = str(j, "billNo", "");
            ((BillEntityType) t).billStatus = str(j, "billStatus", "");
        }
        if (t instanceof BasedataEntityType) {
            BasedataEntityType b = (BasedataEntityType) t;
            b.numberProperty = str(j, "numberProperty", "number");
            b.nameProperty = str(j, "nameProperty", "name");
            b.masteridPropName = str(j, "masterId", "");
        }
        addPk(t, "fid");
        t.allEntities.put(t.getName(), t);
        addProperties(t, t, j.getJSONArray("properties"), 0);
        return t;
    }

    private static String str(JSONObject j, String key, String dflt) {
        String v = j.getString(key);
        return v == null ? dflt : v;
    }

    /** A long pk property "id" on the given column. */
    private static void addPk(DynamicObjectType t, String column) {
        PKFieldProp pk = new PKFieldProp();
        pk.setName("id");
        pk.setAlias(column);
        t.registerProperty(pk);
        t.setPrimaryKey(pk);
    }

    private static void addProperties(MainEntityType main, DynamicObjectType owner, JSONArray props, int depth) {
        if (props == null) {
            return;
        }
        for (int i = 0; i < props.size(); i++) {
            JSONObject o = props.getJSONObject(i);
            String name = o.getString("name");
            DynamicProperty p = newProperty(o);
            p.setName(name);
            p.setAlias(o.containsKey("alias") ? o.getString("alias") : "f" + name);
            if (o.containsKey("valueType")) {
                p.setValueType(o.getString("valueType"));
            }
            if (o.containsKey("default")) {
                p.setDefaultValue(o.get("default"));
            }
            if (o.containsKey("displayName")) {
                p.setDisplayName(new LocaleString(o.getString("displayName")));
            }
            if (p instanceof BasedataProp) {
                ((BasedataProp) p).setBaseEntityId(o.getString("ref"));
            }
            if (p instanceof FlexProp) {
                ((FlexProp) p).setFlexTypeId(o.getIntValue("flexTypeId"));
            }
            if (p instanceof ItemClassProp) {
                ((ItemClassProp) p).setTypePropName(o.getString("typeProp"));
            }
            if (p instanceof ComboProp && o.containsKey("items")) {
                JSONArray items = o.getJSONArray("items");
                for (int k = 0; k < items.size(); k++) {
                    JSONObject it = items.getJSONObject(k);
                    ((ComboProp) p).getComboItems().add(
                            new ValueMapItem(it.getString("value"), new LocaleString(it.getString("name"))));
                }
            }
            if (p instanceof MulBasedataProp) {
                ((MulBasedataProp) p).setBaseEntityId(o.getString("ref"));
                DynamicObjectType item = new DynamicObjectType(name);
                item.setAlias(o.getString("table"));
                addPk(item, "fpkid");
                BasedataProp ref = new BasedataProp();
                ref.setName("fbasedataid");
                ref.setAlias("fbasedataid");
                ref.setBaseEntityId(o.getString("ref"));
                item.registerProperty(ref);
                ((DynamicCollectionProperty) p).setItemType(item);
                p.setAlias("");
            } else if (p instanceof EntryProp) {
                EntryType item = depth == 0 ? new EntryType(name) : new SubEntryType(name);
                item.setAlias(o.getString("table"));
                addPk(item, depth == 0 ? "fentryid" : "fdetailid");
                IntegerProp seq = new IntegerProp();
                seq.setName("seq");
                seq.setAlias("fseq");
                item.registerProperty(seq);
                ((DynamicCollectionProperty) p).setItemType(item);
                p.setAlias("");
                main.allEntities.put(name, item);
                addProperties(main, item, o.getJSONArray("properties"), depth + 1);
            }
            owner.registerProperty(p);
            if (p instanceof PKFieldProp) {
                owner.setPrimaryKey(p);
            }
        }
    }

    private static DynamicProperty newProperty(JSONObject o) {
        if ("id".equals(o.getString("name"))) {
            return new PKFieldProp();
        }
        try {
            return (DynamicProperty) Class.forName("kd.bos.entity.property." + o.getString("type")).newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return o.containsKey("ref") ? new BasedataProp() : new FieldProp();
        }
    }
}
