/*
 * Checks FileResourceInfoDao against an in-memory Room database: five records with ids 1 to 5 are
 * inserted, then read by id and by name, paged, and one is deleted.
 */
package com.tonyodev.fetch2fileserver.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileResourceInfoDaoTest {

    @Test
    public void storesReadsPagesAndDeletesFileRecords() {
        // allowMainThreadQueries is needed because the test calls the DAO directly, and Room
        // rejects queries on the main thread otherwise.
        FileResourceInfoDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(),
                FileResourceInfoDatabase.class).allowMainThreadQueries().build();
        FileResourceInfoDao dao = db.fileResourceInfoDao();
        for (int i = 1; i <= 5; i++) {
            FileResourceInfo info = new FileResourceInfo();
            info.setId(i);
            info.setLength(i * 100L);
            info.setFile("/music/" + i + ".mp3");
            info.setName("track" + i + ".mp3");
            info.setMd5("md5-" + i);
            dao.insert(info);
        }

        assertEquals("/music/3.mp3", dao.get(3L).getFile());
        assertEquals(4L, dao.get("track4.mp3").getId());
        // With these five rows, getPage(2, 2) must give ids 3 and 4, and id 4's length is 4 × 100
        // = 400.
        List<FileResourceInfo> page = dao.getPage(2, 2);
        assertEquals(2, page.size());
        assertEquals(3L, page.get(0).getId());
        assertEquals(400L, page.get(1).getLength());

        dao.delete(dao.get(3L));
        assertNull(dao.get(3L));
        // Four of the five records remain after id 3 is deleted.
        assertEquals(4, dao.get().size());
        db.close();
    }
}
