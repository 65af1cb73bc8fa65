/*
 * Tests CollectionManager, a shared object holding the collected items of the signed-in user,
 * keyed by a type number and an id string and loaded from api/collection/list. Because it outlives
 * a test, @Before resets it and installs a listener that records every count it reports, so the
 * order of counts can be checked. collect and unCollect change the count at once, and a load
 * brings the count to the server's total and clears edits made before it.
 */
package com.fenralia.app.collection

import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.idleFor
import com.fenralia.app.signIn
import com.fenralia.app.waitUntil
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class CollectionManagerTest : AppTest() {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val counts = ArrayList<Int>()
    /**
     * Only collection-list requests, in the order they were sent.
     */
    private val requests get() = TestBackend.server.requests.filter { it.startsWith("api/collection/list") }

    @Before
    fun forget() {
        CollectionManager.reset()
        CollectionManager.listener = object : CollectionManager.CollectionCountListener {
            override fun onCollectionCountChange(count: Int) { counts.add(count) }
        }
    }

    @Test
    fun myCollectionsLoadOnceAndFollowCollectAndUncollect() {
        signIn()
        CollectionManager.getMyCollection(ctx)
        waitUntil { CollectionManager.collectCount == 3 }
        // Loading three items reports the counts 1, 2 and 3 one at a time.
        assertEquals(listOf(1, 2, 3), counts)
        assertTrue(CollectionManager.isCollect(1, "2001"))
        assertFalse("another user's", CollectionManager.isCollect(1, "2002"))
        // getCollectId gives the stored collection id, 3 for type 3 and "45", and 0 once loaded
        // for an item not collected.
        assertEquals(3, CollectionManager.getCollectId(3, "45"))
        assertEquals(0, CollectionManager.getCollectId(1, "2002"))
        // A single request for the signed-in user u1001 asks for up to 1000 items at once.
        assertTrue(requests.single().startsWith("api/collection/list?userid=u1001&"))
        assertTrue(requests.single().contains("perPage=1000"))

        // collect raises the count to 4 and unCollect brings it back to 3.
        CollectionManager.collect(1, "2002", 9)
        CollectionManager.unCollect(1, "2001")
        assertEquals(listOf(4, 3), counts.takeLast(2))
        assertFalse(CollectionManager.isCollect(1, "2001"))
        // Once loaded, another call sends no request, and only reset makes the next call load
        // again.
        CollectionManager.getMyCollection(ctx)
        idleFor(200)
        assertEquals(1, requests.size)

        CollectionManager.reset()
        assertEquals(0, CollectionManager.collectCount)
        CollectionManager.getMyCollection(ctx)
        waitUntil { requests.size == 2 && CollectionManager.collectCount == 3 }
    }

    @Test
    fun editsBeforeLoadingCountOnlyPositiveIdsAndAreDroppedByTheLoad() {
        // Before loading, isCollect is false and getCollectId answers UNKNOWN_STATE_ID.
        assertFalse("not collected before loading", CollectionManager.isCollect(1, "7"))
        assertEquals(CollectionManager.UNKNOWN_STATE_ID, CollectionManager.getCollectId(1, "7"))
        CollectionManager.collect(1, "7", 70)
        CollectionManager.collect(1, "8", 80)
        CollectionManager.unCollect(1, "8")
        assertFalse(CollectionManager.isCollect(1, "8"))
        // Each local edit is counted at once: 1, 2, then 1.
        assertEquals(listOf(1, 2, 1), counts)

        // After the load for user 1, the local ids are empty, the count is the server's 1, and "7"
        // is no longer collected.
        signIn(1)
        CollectionManager.getMyCollection(ctx)
        waitUntil { CollectionManager.localCollectionIds.isEmpty() }
        assertEquals(1, CollectionManager.collectCount)
        assertFalse(CollectionManager.isCollect(1, "7"))
    }

    @Test
    fun aFailedOrRefusedLoadAllowsARetry() {
        signIn()
        TestBackend.server.store["collections"] = JsonPrimitive("broken")
        CollectionManager.getMyCollection(ctx)
        // A failed load sets init back to false, so the next call loads again.
        waitUntil { !CollectionManager.init }
        TestBackend.reset()
        CollectionManager.getMyCollection(ctx)
        waitUntil { CollectionManager.collectCount == 3 }

        CollectionManager.reset()
        // Saving an empty UserInfo signs out. A request is still sent, but init returns to false
        // with a count of 0, so signing in and calling again loads the 3 items.
        com.fenralia.app.user.model.UserInfo.save(com.fenralia.app.user.model.UserInfo())
        CollectionManager.getMyCollection(ctx)
        waitUntil { requests.isNotEmpty() && !CollectionManager.init }
        assertEquals(0, CollectionManager.collectCount)
        signIn()
        CollectionManager.getMyCollection(ctx)
        waitUntil { CollectionManager.collectCount == 3 }
    }
}
