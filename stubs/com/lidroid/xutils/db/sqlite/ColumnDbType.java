// Stand-in for xUtils 2 (com.lidroid.xutils.db.sqlite.ColumnDbType): SQLite column storage types.
package com.lidroid.xutils.db.sqlite;

public enum ColumnDbType { INTEGER, REAL, TEXT, BLOB }
