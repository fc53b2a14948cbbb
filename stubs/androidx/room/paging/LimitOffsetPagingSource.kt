// Stand-in for androidx.room.paging.LimitOffsetPagingSource of room-paging 2.6.1, which Maven Central does not serve:
// the base class of the PagingSources that Room generates, with the constructor and convertRows they use.
package androidx.room.paging

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Pages [sourceQuery] with LIMIT/OFFSET; becomes invalid when one of [tables] changes after its first load.
 */
abstract class LimitOffsetPagingSource<Value : Any>(
    private val sourceQuery: RoomSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String,
) : PagingSource<Int, Value>() {

    private val observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String>) = invalidate()
    }

    private val registered = AtomicBoolean(false)

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> =
        withContext(db.queryExecutor.asCoroutineDispatcher()) {
            // The first load answers its rows even when the notice of a write made before it arrives meanwhile;
            // later loads take in pending notices and answer Invalid once a change came.
            val first = registered.compareAndSet(false, true)
            if (first) db.invalidationTracker.addWeakObserver(observer)
            val result = db.runInTransaction(Callable { loadPage(params) })
            if (!first) db.invalidationTracker.refreshVersionsSync()
            if (!first && invalid) LoadResult.Invalid() else result
        }

    private fun loadPage(params: LoadParams<Int>): LoadResult<Int, Value> {
        val count = query("SELECT COUNT(*) FROM ( ${sourceQuery.sql} )") { if (it.moveToFirst()) it.getInt(0) else 0 }
        val key = params.key ?: 0
        val limit = if (params is LoadParams.Prepend) minOf(key, params.loadSize) else params.loadSize
        val offset = when (params) {
            is LoadParams.Prepend -> maxOf(0, key - params.loadSize)
            is LoadParams.Append -> key
            is LoadParams.Refresh -> if (key >= count) maxOf(0, count - params.loadSize) else key
        }
        val data = query("SELECT * FROM ( ${sourceQuery.sql} ) LIMIT ? OFFSET ?", limit, offset) { convertRows(it) }
        val end = offset + data.size
        return LoadResult.Page(
            data = data,
            prevKey = if (offset <= 0 || data.isEmpty()) null else offset,
            nextKey = if (data.isEmpty() || data.size < limit || end >= count) null else end,
            itemsBefore = offset,
            itemsAfter = maxOf(0, count - end),
        )
    }

    private fun <T> query(sql: String, vararg limitOffset: Int, block: (Cursor) -> T): T {
        val args = sourceQuery.argCount
        val query = RoomSQLiteQuery.acquire(sql, args + limitOffset.size)
        query.copyArgumentsFrom(sourceQuery)
        limitOffset.forEachIndexed { i, value -> query.bindLong(args + i + 1, value.toLong()) }
        try {
            return db.query(query).use(block)
        } finally {
            query.release()
        }
    }

    /** Maps the rows of one page. */
    protected abstract fun convertRows(cursor: Cursor): List<Value>

    override fun getRefreshKey(state: PagingState<Int, Value>): Int? =
        state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }
}
