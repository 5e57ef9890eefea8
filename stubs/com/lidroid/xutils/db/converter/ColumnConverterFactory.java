// Stand-in for xUtils 2 (com.lidroid.xutils.db.converter.ColumnConverterFactory): the converters
// registered for field types DbUtils does not handle itself.
package com.lidroid.xutils.db.converter;

import java.util.concurrent.ConcurrentHashMap;

public class ColumnConverterFactory {
    private static final ConcurrentHashMap<String, ColumnConverter> converters = new ConcurrentHashMap<>();

    public static void registerColumnConverter(Class columnType, ColumnConverter columnConverter) {
        converters.put(columnType.getName(), columnConverter);
    }

    public static ColumnConverter getColumnConverter(Class columnType) {
        return converters.get(columnType.getName());
    }
}
