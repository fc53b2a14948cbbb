/*
 * Wraps the generated StateEntityDao: upserts overwrite seLastMod with the current time on each
 * entity before the inner insert; every read passes straight through.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.composites.xapi.StateIdAndLastModified
import com.mineza.lib.db.entities.xapi.StateEntity

class StateEntityDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: StateEntityDao,
) : StateEntityDao() {

    override suspend fun upsertAsync(stateEntities: List<StateEntity>) {
        // Any seLastMod the caller set is lost, so the modifiedSince filters in the reads compare
        // against the time of the write on this node.
        stateEntities.forEach { it.seLastMod = systemTimeInMillis() }
        _dao.upsertAsync(stateEntities)
    }

    /**
     * Ownership and deletion filtering stay in the inner query.
     */
    override suspend fun findByActorAndHash(
        accountPersonUid: Long,
        actorUid: Long,
        seHash: Long,
        includeDeleted: Boolean,
    ): StateEntity? = _dao.findByActorAndHash(accountPersonUid, actorUid, seHash, includeDeleted)

    /**
     * The registration halves are passed on unchanged, null included, so the IS match in the query
     * still sees null.
     */
    override suspend fun findByAgentAndActivity(
        accountPersonUid: Long,
        actorUid: Long,
        seActivityUid: Long,
        registrationUuidHi: Long?,
        registrationUuidLo: Long?,
        modifiedSince: Long,
    ): List<StateEntity> = _dao.findByAgentAndActivity(accountPersonUid, actorUid, seActivityUid, registrationUuidHi,
        registrationUuidLo, modifiedSince)

    override suspend fun getStateIds(
        accountPersonUid: Long,
        actorUid: Long,
        seActivityUid: Long,
        registrationUuidHi: Long?,
        registrationUuidLo: Long?,
        modifiedSince: Long,
    ): List<StateIdAndLastModified> = _dao.getStateIds(accountPersonUid, actorUid, seActivityUid, registrationUuidHi,
        registrationUuidLo, modifiedSince)

    override suspend fun getH5PPreload(
        accountPersonUid: Long,
        actorUid: Long,
        seActivityUid: Long,
        registrationUuidHi: Long?,
        registrationUuidLo: Long?,
    ): List<StateEntity> = _dao.getH5PPreload(accountPersonUid, actorUid, seActivityUid, registrationUuidHi,
        registrationUuidLo)
}
