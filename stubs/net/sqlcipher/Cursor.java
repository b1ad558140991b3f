// Stand-in for SQLCipher's net.sqlcipher.Cursor (SQLCipher's native library does not load here):
// the same interface as android.database.Cursor, which it extends.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
