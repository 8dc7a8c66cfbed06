/*
 * Round-trip checks of FileCache. An object with an id is written to a file, read back, deleted,
 * and then reads as null; an object without an id is not written at all. Each test first starts
 * the SDK with a null second argument.
 */
package com.chartboost.heliumsdk.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.chartboost.heliumsdk.HeliumSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

    @Test
    public void writesReadsAndDeletesAJsonObject() throws Exception {
        HeliumSdk.start(RuntimeEnvironment.getApplication(), null);
        File file = FileCache.writeJSONToDisk(new JSONObject("{\"id\":\"bid-1\",\"price\":2.5}"));
        assertEquals(2.5, FileCache.readJSONFromDisk(file).getDouble("price"), 0);
        FileCache.deleteJSONFromDisk(file);
        assertFalse(file.exists());
        // Reading a file that no longer exists gives null rather than throwing.
        assertNull(FileCache.readJSONFromDisk(file));
    }

    @Test
    public void anObjectWithoutIdIsNotWritten() throws Exception {
        HeliumSdk.start(RuntimeEnvironment.getApplication(), null);
        assertNull(FileCache.writeJSONToDisk(new JSONObject("{\"price\":1}")));
    }
}
