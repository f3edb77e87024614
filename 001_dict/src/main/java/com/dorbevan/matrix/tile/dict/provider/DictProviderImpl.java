/*
 * OSGi-exported DictProvider that lets other bundles read the dictionary. Every lookup method
 * delegates to the static DictKit cache, which loads itself on first use. registerDicts goes to
 * the injected DictService instead.
 */
package com.dorbevan.matrix.tile.dict.provider;

import com.dorbevan.matrix.osgi.runtime.OsgiService;
import com.dorbevan.matrix.tile.dict.kit.DictKit;
import com.dorbevan.matrix.tile.dict.service.DictService;
import com.dorbevan.matrix.tile.essential.provider.DictProvider;
import com.dorbevan.matrix.tile.essential.provider.IDict;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Dict provider.
 */
@Component
@OsgiService(DictProvider.class)
public class DictProviderImpl implements DictProvider {

    @Autowired
    private DictService dictService;

    @Override
    public IDict getDict(String dicKey) {

        // Returns a fresh copy of the cached root entry, or null if no root has that key.
        return DictKit.getDict(dicKey);
    }

    @Override
    public String getValue(String dicKey, String specKey) {

        return DictKit.getValue(dicKey, specKey);
    }

    @Override
    public String[] getValues(String dicKey, String... specKeys) {

        return DictKit.getValues(dicKey, specKeys);
    }

    @Override
    public String getValue(String[] dicKeys, String specKey) {

        // Follows the key path one level of children at a time, then matches specKey. Any missing
        // level yields null.
        return DictKit.getValue(dicKeys, specKey);
    }

    @Override
    public IDict getDict(String[] dicKeys, String specKey) {

        return DictKit.getDict(dicKeys, specKey);
    }

    @Override
    public List<IDict> getChildren(String dicKey) {

        return DictKit.getChildren(dicKey);
    }

    @Override
    public List<IDict> getChildren(String[] dicKeys) {

        return DictKit.getChildren(dicKeys);
    }

    @Override
    public Collection<IDict> getAll() {

        // Returns the live values view of the cache map, not a snapshot.
        return DictKit.getAll();
    }

    @Override
    public void registerDicts(List<IDict> dicts) {

        // Passes straight to the service; this method does not touch the DictKit cache itself.
        dictService.registerDicts(dicts);
    }
}
