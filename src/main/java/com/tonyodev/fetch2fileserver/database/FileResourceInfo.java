/*
 * Room entity for one stored file: its id, length, path, name, extra text and MD5. Room reads and
 * writes each column through the plain getters and setters. The extras field is stored in the
 * column _customData.
 */
package com.tonyodev.fetch2fileserver.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One file record of the fileResourceInfo table. */
@Entity(tableName = "fileResourceInfo")
public class FileResourceInfo {
    @PrimaryKey
    @ColumnInfo(name = "_id")
    private long id;
    /**
     * Column names carry a leading underscore and differ from the field names, so raw queries must
     * use the column names.
     */
    @ColumnInfo(name = "_length")
    private long length;
    /**
     * The non-null string fields start empty, so a fresh row never writes null into these columns.
     */
    @NonNull
    @ColumnInfo(name = "_file")
    private String file = "";
    @NonNull
    @ColumnInfo(name = "_name")
    private String name = "";
    /** Extra data about the file, kept as text. */
    @NonNull
    @ColumnInfo(name = "_customData")
    private String extras = "";
    /**
     * Kept as text; an empty string is the default for a new row.
     */
    @NonNull
    @ColumnInfo(name = "_md5")
    private String md5 = "";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    @NonNull
    public String getFile() {
        return file;
    }

    public void setFile(@NonNull String file) {
        this.file = file;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getExtras() {
        return extras;
    }

    public void setExtras(@NonNull String extras) {
        this.extras = extras;
    }

    @NonNull
    public String getMd5() {
        return md5;
    }

    public void setMd5(@NonNull String md5) {
        this.md5 = md5;
    }
}
