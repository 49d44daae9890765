/*
 * Declares the Room queries for the fileResourceInfo table: inserts that overwrite a row with the
 * same primary key, deletes by entity, a full wipe, and reads by id, name, id list or page.
 */
package com.tonyodev.fetch2fileserver.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/** Store, read, page and delete file records; implemented by FileResourceInfoDao_Impl. */
@Dao
public interface FileResourceInfoDao {

    /**
     * With REPLACE, inserting a record whose _id is already stored overwrites that row instead of
     * failing, and the returned long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(FileResourceInfo fileResourceInfo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<FileResourceInfo> fileResourceInfoList);

    @Delete
    void delete(FileResourceInfo fileResourceInfo);

    @Delete
    void delete(List<FileResourceInfo> fileResourceInfoList);

    @Query("DELETE FROM fileResourceInfo")
    void deleteAll();

    @Query("SELECT * FROM fileResourceInfo")
    List<FileResourceInfo> get();

    @Query("SELECT * FROM fileResourceInfo WHERE _id = :id")
    FileResourceInfo get(long id);

    /**
     * If several rows share a name, LIMIT 1 returns just one of them; Room returns null when none
     * match.
     */
    @Query("SELECT * FROM fileResourceInfo WHERE _name = :fileName LIMIT 1")
    FileResourceInfo get(String fileName);

    @Query("SELECT * FROM fileResourceInfo WHERE _id IN (:ids)")
    List<FileResourceInfo> get(List<Long> ids);

    /**
     * No ORDER BY is given, so a page follows SQLite's scan order; count 10 with offset 20 returns
     * rows 21 to 30 of that order.
     */
    @Query("SELECT * FROM fileResourceInfo LIMIT :count OFFSET :offset")
    List<FileResourceInfo> getPage(int count, int offset);
}
