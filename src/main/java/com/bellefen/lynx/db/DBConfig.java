/*
 * Name and schema version that DBHelper passes when opening the SQLite database.
 */
package com.bellefen.lynx.db;

public interface DBConfig {
    
    String DB_NAME = "lynxControllerDB";
    int DB_VERSION = 1;
}
