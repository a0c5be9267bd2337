/*
 * Models one row of tab_onetouch_number and supplies the SQL that creates that table and seeds it
 * with nine default rows; the static methods work on the database, while instances only carry a
 * row's values.
 */
package com.dorrerel.superphone.more.entity;

import android.database.sqlite.SQLiteDatabase;

public class OneTouchNumber {

    private int id;

    private int key;

    private String contactKey;

    private String name;

    private String number;

    public static String getCreateTableSql() {

        return "CREATE table IF NOT EXISTS tab_onetouch_number (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"

                + "key INTEGER, " + "contact_key TEXT," + "name TEXT," + "number  TEXT" + ")";
    }

    /**
     * Adds rows for keys 1 to 9, each with contact_key 0 and an empty name and number; nothing
     * checks for existing rows, so a second call adds nine more.
     */
    public static void insertDefaultRows(SQLiteDatabase write) {

        for (int i = 0; i < 9; i++) {
            String sql = "insert into tab_onetouch_number values(?, " + (i + 1) + ", 0,'','');";

            write.execSQL(sql);
        }
    }

    /**
     * Leaves id and key at 0 and the strings null; id has no setter, so only the full constructor
     * sets it.
     */
    public OneTouchNumber() {

    }

    public OneTouchNumber(int id, int key, String contactKey, String name, String number) {
        super();
        this.id = id;
        this.key = key;
        this.contactKey = contactKey;
        this.name = name;
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getContactKey() {
        return contactKey;
    }

    public void setContactKey(String contactKey) {
        this.contactKey = contactKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

}
