// Stand-in for WCDB's com.tencent.wcdb.Cursor (WCDB's native library does not load here): the same
// interface as android.database.Cursor, which it extends.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
