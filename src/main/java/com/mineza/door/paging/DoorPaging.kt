package com.mineza.door.paging

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.mineza.door.DoorDatabaseRepository
import io.github.aakira.napier.Napier
import io.ktor.client.statement.HttpResponse
import kotlin.coroutines.cancellation.CancellationException

/**
 * Set by the server and read by endOfPaginationReached, where a missing header counts as the end.
 */
const val HEADER_PAGING_END_REACHED = "door-paging-end-reached"

/**
 * Pages come from the local [source]; before each load, [onLoadHttp] pulls the same page from the
 * server into the local database and tells whether the server has no further pages in the load's
 * direction. While the server says more follow, a page offers the server's next key (previous key
 * for a prepend) where the local rows end; once it has said the end is reached, loads in that
 * direction no longer ask the server and the local keys stand. A failed pull makes the load a
 * [LoadResult.Error].
 */
class DoorRepositoryReplicatePullPagingSource<Value : Any>(
    private val repo: DoorDatabaseRepository,
    private val repoPath: String,
    private val source: PagingSource<Int, Value>,
    private val onLoadHttp: suspend (LoadParams<Int>) -> Boolean,
) : PagingSource<Int, Value>() {

    /**
     * Set by append and refresh pulls. Once it is true, appends skip the server until a refresh
     * pulls again.
     */
    @Volatile
    private var endOfPaginationReached = false

    /**
     * Set only by prepend pulls.
     */
    @Volatile
    private var startOfPaginationReached = false

    init {
        // Invalidation passes both ways, so the pager reloads when local rows change. Each source
        // fires its callbacks only once, so the pair does not loop.
        source.registerInvalidatedCallback { invalidate() }
        registerInvalidatedCallback { source.invalidate() }
    }

    override val jumpingSupported: Boolean
        get() = source.jumpingSupported

    override fun getRefreshKey(state: PagingState<Int, Value>): Int? = source.getRefreshKey(state)

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> {
        val prepend = params is LoadParams.Prepend
        // A refresh always asks the server.
        val endAlreadyReached = if (prepend) startOfPaginationReached else params is LoadParams.Append && endOfPaginationReached
        if (!endAlreadyReached) {
            try {
                val endReached = onLoadHttp(params)
                // A refresh can set the end flag back to false, sending later appends to the
                // server again.
                if (prepend) startOfPaginationReached = endReached else endOfPaginationReached = endReached
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Napier.w(e, "DoorLog") { "$repo: pull of $repoPath failed" }
                return LoadResult.Error(e)
            }
        }
        val result = source.load(params)
        // Error and Invalid results pass through unchanged.
        val page = result as? LoadResult.Page ?: return result
        // A refresh with no key starts at 0.
        val key = params.key ?: 0
        return when {
            // Until the server says the start is reached, a missing prevKey becomes key minus
            // loadSize, or null unless that is above 0. For example, key 30 with size 20 gives 10,
            // while key 20 gives null. itemsBefore becomes unknown.
            prepend -> if (startOfPaginationReached || page.prevKey != null) page else LoadResult.Page(page.data,
                (key - params.loadSize).takeIf { it > 0 }, page.nextKey, LoadResult.Page.COUNT_UNDEFINED, page.itemsAfter)
            // Until the server says the end is reached, a missing nextKey becomes key plus
            // loadSize, e.g. key 40 with size 20 gives 60. itemsAfter becomes unknown.
            endOfPaginationReached || page.nextKey != null -> page
            else -> LoadResult.Page(page.data, page.prevKey, key + params.loadSize, page.itemsBefore, LoadResult.Page.COUNT_UNDEFINED)
        }
    }
}

/**
 * Whether the server said this was the last page (door-paging-end-reached header); no header
 * counts as the end.
 */
fun HttpResponse.endOfPaginationReached(): Boolean =
    headers[HEADER_PAGING_END_REACHED]?.toBoolean() ?: true

/**
 * The page rows and whether the load's direction has no more pages, for the server's answer.
 */
class PageDataForHttp<V>(val data: List<V>, val endOfPaginationReached: Boolean)

/**
 * Loads one page for an HTTP answer; the end is reached when the page has no key in the load's
 * direction. Throws if the load fails.
 */
suspend fun <V : Any> PagingSource<Int, V>.loadPageDataForHttp(params: LoadParams<Int>): PageDataForHttp<V> =
    when (val result = load(params)) {
        is LoadResult.Page -> PageDataForHttp(result.data,
            (if (params is LoadParams.Prepend) result.prevKey else result.nextKey) == null)
        is LoadResult.Error -> throw result.throwable
        is LoadResult.Invalid -> throw IllegalStateException("Paging source was invalidated during load")
    }

/**
 * The row limit of a limit/offset paging source for [params] at [key].
 */
fun getLimit(params: LoadParams<Int>, key: Int): Int =
    if (params is LoadParams.Prepend && key < params.loadSize) key else params.loadSize

/**
 * The row offset of a limit/offset paging source for [params] at [key], given [itemCount] rows.
 */
fun getOffset(params: LoadParams<Int>, key: Int, itemCount: Int): Int = when (params) {
    is LoadParams.Prepend -> if (key < params.loadSize) 0 else key - params.loadSize
    is LoadParams.Append -> key
    is LoadParams.Refresh -> if (key >= itemCount) maxOf(0, itemCount - params.loadSize) else key
}
