/* Stand-in for the essential tile's dictionary service type (stubs/). */
package com.dorbevan.matrix.tile.essential.provider;

import java.util.Collection;
import java.util.List;

public interface DictProvider {

    IDict getDict(String dicKey);

    String getValue(String dicKey, String specKey);

    String[] getValues(String dicKey, String... specKeys);

    String getValue(String[] dicKeys, String specKey);

    IDict getDict(String[] dicKeys, String specKey);

    List<IDict> getChildren(String dicKey);

    List<IDict> getChildren(String[] dicKeys);

    Collection<IDict> getAll();

    void registerDicts(List<IDict> dicts);
}
