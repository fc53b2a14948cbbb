package com.mineza.door

import com.mineza.door.util.systemTimeInMillis

/**
 * Gives out primary keys for one root database. A key holds the low [NODE_BITS] bits of the node
 * id above a per-table counter that starts at the clock (ms since 2024) and then counts up, so
 * keys stay unique within a table across restarts (unless more than one key per ms was drawn
 * before the restart) and between nodes whose ids differ in their low [NODE_BITS] bits.
 */
class DoorPrimaryKeyManager(nodeId: Long) {

    /**
     * Example: nodeId 5 gives 5 shl 41 = 10995116277760. Node ids that differ only above the low
     * 22 bits give the same node part.
     */
    private val nodePart = (nodeId and ((1L shl NODE_BITS) - 1)) shl COUNTER_BITS

    private val counters = HashMap<Int, Long>()

    @Synchronized
    fun nextId(tableId: Int): Long {
        // A clock that goes back or repeats still yields counter + 1. With the stored counter at
        // 1000 and the clock at 900, the next value is 1001.
        val next = maxOf((counters[tableId] ?: 0L) + 1, systemTimeInMillis() - EPOCH_MILLIS)
        // Keeps the counter below 2^41 so it never spills into the node bits. Otherwise this
        // throws IllegalStateException.
        check(next < (1L shl COUNTER_BITS)) { "Primary key counter exhausted for table $tableId" }
        counters[tableId] = next
        return nodePart or next
    }

    /**
     * Does not suspend; it only calls the synchronized nextId.
     */
    suspend fun nextIdAsync(tableId: Int): Long = nextId(tableId)

    companion object {
        const val NODE_BITS = 22
        // 22 + 41 = 63 bits, so the sign bit stays clear and keys are non-negative.
        const val COUNTER_BITS = 41
        const val EPOCH_MILLIS = 1704067200000L
    }
}
