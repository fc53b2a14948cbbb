/*
 * Room DAO for xAPI state documents: replacing upserts and four reads keyed by actor plus either
 * hash or activity and registration. The reads differ in whether deleted rows count and whether a
 * modified-since bound applies. The registration is passed as a high and a low half, and a
 * mismatched owner makes the reads return null or an empty list.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.composites.xapi.StateIdAndLastModified
import com.mineza.lib.db.entities.xapi.StateEntity

/**
 * State documents are read only through an actor that belongs to the account person. A null
 * registration matches states stored without one.
 */
@Dao
abstract class StateEntityDao {

    /**
     * REPLACE overwrites the state with the same key, whether or not it is marked deleted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertAsync(stateEntities: List<StateEntity>)

    @Query("""
        SELECT StateEntity.* FROM StateEntity
         WHERE seActorUid = :actorUid AND seHash = :seHash
           AND (:includeDeleted OR NOT seDeleted)
           AND EXISTS(SELECT 1 FROM ActorEntity WHERE actorUid = :actorUid AND actorPersonUid = :accountPersonUid)
    """)
    /**
     * With includeDeleted true, a state marked deleted is returned as well.
     */
    abstract suspend fun findByActorAndHash(accountPersonUid: Long, actorUid: Long, seHash: Long, includeDeleted: Boolean): StateEntity?

    /** Deleted states are included, so that a client learns of the deletion. */
    @Query("""
        SELECT StateEntity.* FROM StateEntity
         WHERE seActorUid = :actorUid AND seActivityUid = :seActivityUid
           AND seRegistrationHi IS :registrationUuidHi AND seRegistrationLo IS :registrationUuidLo
           AND seLastMod >= :modifiedSince
           AND EXISTS(SELECT 1 FROM ActorEntity WHERE actorUid = :actorUid AND actorPersonUid = :accountPersonUid)
    """)
    /**
     * modifiedSince is inclusive; IS matches nulls, so hi and lo both null find only states stored
     * with no registration.
     */
    abstract suspend fun findByAgentAndActivity(
        accountPersonUid: Long,
        actorUid: Long,
        seActivityUid: Long,
        registrationUuidHi: Long?,
        registrationUuidLo: Long?,
        modifiedSince: Long
    ): List<StateEntity>

    @Query("""
        SELECT seStateId, seLastMod FROM StateEntity
         WHERE seActorUid = :actorUid AND seActivityUid = :seActivityUid
           AND seRegistrationHi IS :registrationUuidHi AND seRegistrationLo IS :registrationUuidLo
           AND seLastMod >= :modifiedSince AND NOT seDeleted
           AND EXISTS(SELECT 1 FROM ActorEntity WHERE actorUid = :actorUid AND actorPersonUid = :accountPersonUid)
    """)
    /**
     * Unlike findByAgentAndActivity, this leaves deleted states out and reads only the id and the
     * last-modified time.
     */
    abstract suspend fun getStateIds(
        accountPersonUid: Long,
        actorUid: Long,
        seActivityUid: Long,
        registrationUuidHi: Long?,
        registrationUuidLo: Long?,
        modifiedSince: Long
    ): List<StateIdAndLastModified>

    /** All current states of the activity, to preload an H5P player. */
    @Query("""
        SELECT StateEntity.* FROM StateEntity
         WHERE seActorUid = :actorUid AND seActivityUid = :seActivityUid
           AND seRegistrationHi IS :registrationUuidHi AND seRegistrationLo IS :registrationUuidLo
           AND NOT seDeleted
           AND EXISTS(SELECT 1 FROM ActorEntity WHERE actorUid = :actorUid AND actorPersonUid = :accountPersonUid)
    """)
    /**
     * There is no time bound here, so every non-deleted state matching the actor, activity and
     * registration comes back.
     */
    abstract suspend fun getH5PPreload(
        accountPersonUid: Long,
        actorUid: Long,
        seActivityUid: Long,
        registrationUuidHi: Long?,
        registrationUuidLo: Long?
    ): List<StateEntity>
}
