/*
 * Keeps PersonPicture rows, which are read by uid as a Flow or a suspend call and written by
 * insert, update, upsert or targeted UPDATE statements. PersonPictureDao_DoorWrapper sits in front
 * of these methods to assign keys and stamp personPictureLct.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.PersonPicture
import kotlinx.coroutines.flow.Flow

@Dao
abstract class PersonPictureDao {

    @Query("""
        UPDATE TransferJobItem
           SET tjiEntityEtag = (SELECT personPictureLct FROM PersonPicture WHERE personPictureUid = :entityUid)
         WHERE tjiUid = :transferJobItemUid
    """)
    /**
     * Copies the picture's personPictureLct into the transfer item's tjiEntityEtag; if no picture
     * has entityUid, the subquery gives NULL and the etag becomes NULL.
     */
    abstract suspend fun updateTransferJobItemEtag(entityUid: Long, transferJobItemUid: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsert(personPicture: PersonPicture)

    @Update
    abstract suspend fun updateAsync(personPicture: PersonPicture)

    @Query("UPDATE PersonPicture SET personPictureLct = :time WHERE personPictureUid = :uid")
    abstract suspend fun updateLct(uid: Long, time: Long)

    @Query("""
        UPDATE PersonPicture
           SET personPictureUri = :uri,
               personPictureThumbnailUri = :thumbnailUri,
               personPictureLct = :time
         WHERE personPictureUid = :uid
    """)
    /**
     * Sets both URIs and the time in one statement; a null uri or thumbnailUri clears that column.
     */
    abstract suspend fun updateUri(uid: Long, uri: String?, thumbnailUri: String?, time: Long)

    /**
     * The person uid is matched against personPictureUid, so a picture is found only if its own
     * uid equals that person uid.
     */
    @Query("SELECT * FROM PersonPicture WHERE personPictureUid = :personUid")
    abstract fun findByPersonUidLive(personUid: Long): Flow<PersonPicture?>

    @Query("SELECT * FROM PersonPicture WHERE personPictureUid = :personUid")
    abstract fun findByPersonUidAsFlow(personUid: Long): Flow<PersonPicture?>

    @Query("SELECT * FROM PersonPicture WHERE personPictureUid = :personUid")
    abstract suspend fun findByPersonUidAsync(personUid: Long): PersonPicture?

    @Insert
    abstract fun insert(entity: PersonPicture): Long

    @Insert
    abstract suspend fun insertAsync(entity: PersonPicture): Long

    @Insert
    abstract fun insertList(entityList: List<PersonPicture>)

    @Update
    abstract fun update(entity: PersonPicture)
}
