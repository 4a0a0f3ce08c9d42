// Stand-in for the platform's kd.bos.dataentity.metadata.IDataEntityProperty.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

/**
 * Declares only part of the platform interface.
 */
public interface IDataEntityProperty {
    String getName();

    String getAlias();

    IDataEntityType getParent();

    LocaleString getDisplayName();

    Class<?> getPropertyType();

    Object getValue(Object dataEntity);

    void setValue(Object dataEntity, Object value);
}
