// Stand-in for the platform's kd.bos.dataentity.metadata.IDataEntityType.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

/**
 * Only part of the platform interface.
 */
public interface IDataEntityType {
    String getName();

    String getAlias();

    DataEntityPropertyCollection getProperties();
}
