/*
 * Holds one LearningSpaceEntity row; only lsDbUsername and lsDbPassword may be null.
 */
package com.mineza.centralappconfigdb.db

data class LearningSpaceEntity (
    val lsUid: Long,
    val lsUrl: String,
    val lsName: String,
    val lsDescription: String,
    val lsLastModified: Long,
    val lsDbUrl: String,
    val lsDbUsername: String?,
    val lsDbPassword: String?
)
