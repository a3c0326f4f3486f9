/*
 * Mutable settings bag that DatabaseGateway and the two helpers read: the file name and schema
 * version go to the open helper, the create and drop statements run on first creation and on
 * upgrade, and the type picks the helper. All fields must be set before DatabaseGateway.create is
 * called, since the helper opens the database in its constructor.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.db;

public class DatabaseConfig {
    private String name;
    private int version;
    private String createSql;
    private String dropSql;
    private DatabaseType type;
    /**
     * Used only by the encrypted helper, as the password for getWritableDatabase; the standard
     * helper ignores it.
     */
    private char[] key;

    public char[] getKey() {
        return key;
    }

    public void setKey(char[] key) {
        this.key = key;
    }

    public DatabaseType getType() {
        return type;
    }

    public void setType(DatabaseType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getCreateSql() {
        return createSql;
    }

    public void setCreateSql(String createSql) {
        this.createSql = createSql;
    }

    public String getDropSql() {
        return dropSql;
    }

    public void setDropSql(String dropSql) {
        this.dropSql = dropSql;
    }

}
