/*
 * Wraps PersonPictureDao so that every write through it fills a personPictureUid of 0 from the
 * root database's primary key manager under the number 50. Each such write also sets
 * personPictureLct to the current time, changing the caller's entity in place. Reads and the
 * targeted UPDATE statements go to the inner DAO unchanged.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.PersonPicture
import kotlinx.coroutines.flow.Flow

class PersonPictureDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: PersonPictureDao,
) : PersonPictureDao() {

    override suspend fun updateTransferJobItemEtag(entityUid: Long, transferJobItemUid: Int) =
        _dao.updateTransferJobItemEtag(entityUid, transferJobItemUid)

    /**
     * The key is assigned before the REPLACE insert, so a new picture never reaches the table with
     * uid 0; a nonzero uid replaces any row already holding that key.
     */
    override suspend fun upsert(personPicture: PersonPicture) {
        if (personPicture.personPictureUid == 0L) {
            personPicture.personPictureUid = _db.rootDatabase.doorPrimaryKeyManager.nextIdAsync(50)
        }
        personPicture.personPictureLct = systemTimeInMillis()
        _dao.upsert(personPicture)
    }

    override suspend fun updateAsync(personPicture: PersonPicture) {
        personPicture.personPictureLct = systemTimeInMillis()
        _dao.updateAsync(personPicture)
    }

    /**
     * This method and updateUri take their time from the caller, and the wrapper does not read the
     * clock for them, unlike updateAsync.
     */
    override suspend fun updateLct(uid: Long, time: Long) = _dao.updateLct(uid, time)

    override suspend fun updateUri(uid: Long, uri: String?, thumbnailUri: String?, time: Long) =
        _dao.updateUri(uid, uri, thumbnailUri, time)

    override fun findByPersonUidLive(personUid: Long): Flow<PersonPicture?> = _dao.findByPersonUidLive(personUid)

    override fun findByPersonUidAsFlow(personUid: Long): Flow<PersonPicture?> = _dao.findByPersonUidAsFlow(personUid)

    override suspend fun findByPersonUidAsync(personUid: Long): PersonPicture? = _dao.findByPersonUidAsync(personUid)

    override fun insert(entity: PersonPicture): Long {
        if (entity.personPictureUid == 0L) {
            entity.personPictureUid = _db.rootDatabase.doorPrimaryKeyManager.nextId(50)
        }
        entity.personPictureLct = systemTimeInMillis()
        _dao.insert(entity)
        // Returns the picture uid held on the entity, whether it was assigned here or supplied by
        // the caller.
        return entity.personPictureUid
    }

    override suspend fun insertAsync(entity: PersonPicture): Long {
        if (entity.personPictureUid == 0L) {
            entity.personPictureUid = _db.rootDatabase.doorPrimaryKeyManager.nextIdAsync(50)
        }
        entity.personPictureLct = systemTimeInMillis()
        _dao.insertAsync(entity)
        return entity.personPictureUid
    }

    override fun insertList(entityList: List<PersonPicture>) {
        // One manager lookup serves the whole list; uids of 0 are filled in list order before the
        // single batch insert.
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        entityList.forEach {
            if (it.personPictureUid == 0L) {
                it.personPictureUid = _pkManager.nextId(50)
            }
            it.personPictureLct = systemTimeInMillis()
        }
        _dao.insertList(entityList)
    }

    override fun update(entity: PersonPicture) {
        entity.personPictureLct = systemTimeInMillis()
        _dao.update(entity)
    }
}
