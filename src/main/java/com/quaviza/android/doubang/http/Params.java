/*
 * Collects string and file request parameters in two insertion-ordered maps. Pairs with an empty
 * key or value, or a null file, are refused and not stored. Callers read the maps through the
 * getters.
 */
package com.quaviza.android.doubang.http;

import com.quaviza.android.doubang.utils.StringUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class Params {

    /**
     * String类型的参数
     */
    private Map<String, String> strParam = new LinkedHashMap<String, String>();

    /**
     * File类型的参数
     */
    private Map<String, File> fileParam = new LinkedHashMap<String, File>();

    /**
     * String类型的添加
     */
    public boolean put(String key, String value) {
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
            return false;
        }
        // A repeated key replaces the earlier value but keeps its first position in the
        // LinkedHashMap.
        strParam.put(key, value);
        return true;
    }

    /**
     * File类型的添加
     */
    public boolean put(String key, File file) {
        if (StringUtils.isEmpty(key) || file == null) {
            return false;
        }
        // A file under an existing key replaces the old file. A file map and a string map may both
        // hold the same key.
        fileParam.put(key, file);
        return true;
    }

    /**
     * 清空所有的参数
     */
    public void clear() {
        strParam.clear();
        fileParam.clear();
        // Only a request to the collector; clearing the two maps is what empties the parameters.
        System.gc();
    }

    public Map<String, String> getStrParam() {
        // Returns the map field itself, so changes made by the caller change these parameters.
        return strParam;
    }

    public Map<String, File> getFileParam() {
        return fileParam;
    }
}
