// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteCipherSpec (cipher settings). The stand-in
// database is not encrypted, so there is nothing to set.
package com.tencent.wcdb.database;

public class SQLiteCipherSpec {
}
