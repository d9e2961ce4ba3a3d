/*
 * Confines an ArrayList to one dedicated thread, so every read and write runs there in turn
 * without locks. Writes suspend or block until applied, while reads start in GlobalScope and
 * return a Deferred result.
 */
package tech.drarivo.travelbudget.sync

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class ThreadConfinedList<T> constructor(contextName: String) {
    private val list = ArrayList<T>()
    private val listContext = newSingleThreadContext(contextName) // can only be used from this context

    suspend fun addAll(items: List<T>) {
        withContext(listContext) {
            list.addAll(items)
        }
    }

    @Throws(InterruptedException::class)
    fun addAllBlocking(items: List<T>) = runBlocking {
        addAll(items)
    }

    fun get(): Deferred<List<T>> = GlobalScope.async {
        withContext(listContext) {
            // Copies the contents, so later writes never change the returned list.
            list.toList()
        }
    }

    suspend fun removeAll(items: List<T>) {
        withContext(listContext) {
            list.removeAll(items)
        }
    }

    fun contains(item: T): Deferred<Boolean> = GlobalScope.async {
        withContext(listContext) {
            list.contains(item)
        }
    }
}
