/*
 * Declares the Room database at schema version 1, with FileResourceInfo as its only entity and
 * exportSchema off so no schema file is written; callers reach rows through fileResourceInfoDao().
 */
package com.tonyodev.fetch2fileserver.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The file records' database. Built with Room.databaseBuilder / inMemoryDatabaseBuilder, which
 * take FileResourceInfoDatabase_Impl (written by hand; the build runs no annotation processor).
 */
@Database(entities = {FileResourceInfo.class}, version = 1, exportSchema = false)
public abstract class FileResourceInfoDatabase extends RoomDatabase {

    public abstract FileResourceInfoDao fileResourceInfoDao();
}
