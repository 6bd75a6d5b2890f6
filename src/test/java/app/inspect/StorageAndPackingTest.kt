/*
 * Checks that EventPacker quotes each deflated event's JSON and adds a version field. Also checks
 * that SessionEventStorage appends to the current batch and clears only the session and batch it
 * is given.
 */
package app.inspect

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import replay.MetaEvent
import testing.decodeEvent

class StorageAndPackingTest {
    @Test
    fun packerQuotesEachDeflatedEventWithVersion() {
        // A single MetaEvent is packed and its first entry decoded back to JSON.
        val (entry) = EventPacker().pack(listOf(MetaEvent(320, 480, 1000L, "Main")))
        assertTrue(entry, entry.startsWith("\"") && entry.endsWith("\""))
        // The decoded JSON carries the event's type, timestamp and data, plus "v":"v1".
        assertEquals(
            JsonParser.parseString("""{"type":4,"timestamp":1000,"data":{"href":"Main","width":320,"height":480},"v":"v1"}"""),
            decodeEvent(entry),
        )
    }

    @Test
    fun storageAppendsToCurrentBatchAndClearsIt() {
        val storage = SessionEventStorage()
        storage.storeEvents(listOf("a", "b"), 1L)
        storage.storeEvents(listOf("c"), 1L)
        val batches = storage.sessions.getValue(1L)
        // Both calls append to batch 0, the default current id, in call order.
        assertEquals(listOf("a", "b", "c"), batches.batches[0]?.events)
        assertEquals(RecordingState.RECORDING, batches.batches[0]?.state)

        // Unknown sessions and batches are left alone.
        storage.clearBatch(2L, null)
        // Batch 4 does not exist, so batch 0 keeps its three entries.
        storage.clearBatch(1L, 4)
        assertFalse(storage.sessions.containsKey(2L))
        assertEquals(3, batches.batches[0]?.events?.size)

        // Null clears the current batch and leaves its slot null; the next store creates a new
        // batch holding only d.
        storage.clearBatch(1L, null)
        assertNull(batches.batches[0])
        storage.storeEvents(listOf("d"), 1L)
        assertEquals(listOf("d"), storage.sessions.getValue(1L).batches[0]?.events)
    }
}
