/*
 * Wraps a caller-supplied ClazzLogAttendanceRecordDao and adds bookkeeping to write calls before
 * passing the same entity objects on to it. The insert and upsert paths give each record whose uid
 * is 0 a new key from the root database's primary key manager. Every write path also stamps the
 * last changed time with the current clock. Lookups and the reschedule update go straight to the
 * delegate. Entities are changed in place, so callers see the assigned uids and timestamps after
 * the call returns.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase

import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.composites.PersonAndClazzLogAttendanceRecord
import com.mineza.lib.db.entities.ClazzLogAttendanceRecord
import com.mineza.lib.db.entities.ClazzLogAttendanceRecordWithPerson

/**
 * The class keeps no state of its own beyond the database and the delegate, and it reads the key
 * manager fresh on each write.
 */
class ClazzLogAttendanceRecordDao_DoorWrapper(private val _db: RoomDatabase, private val _dao: ClazzLogAttendanceRecordDao): ClazzLogAttendanceRecordDao() {

    /**
     * Keys come from the suspending nextIdAsync, one call per record with uid 0, taken in list
     * order.
     */
    override suspend fun insertListAsync(entities: List<ClazzLogAttendanceRecord>) {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        val _generatedPks = mutableListOf<Long>()
        entities.forEach{
            // A uid of 0 marks an unsaved record, and a nonzero uid is kept as given, so inserting
            // a record that already has a uid never changes its key.
            if(it.clazzLogAttendanceRecordUid == 0L) {
                val _newPk = _pkManager.nextIdAsync(15)
                _generatedPks += _newPk
                it.clazzLogAttendanceRecordUid = _newPk
            }
            
            
            // Every record gets this stamp, whether new or existing, just before the whole list
            // goes to the delegate.
            it.clazzLogAttendanceRecordLastChangedTime = systemTimeInMillis()
                }
_dao.insertListAsync(entities)
            }

    override fun findByUid(uid: Long): ClazzLogAttendanceRecord? {
        return _dao.findByUid(uid) 
            }

    /**
     * An update never assigns keys, so a record with uid 0 reaches the delegate changed only in
     * its timestamp.
     */
    override suspend fun updateListAsync(entities: List<ClazzLogAttendanceRecord>) {
        entities.forEach{
            //generate new ETag
            
            
            it.clazzLogAttendanceRecordLastChangedTime = systemTimeInMillis()
        }
_dao.updateListAsync(entities)
            }

    override suspend fun findByClazzLogUid(clazzLogUid: Long): List<ClazzLogAttendanceRecordWithPerson> {
        return _dao.findByClazzLogUid(clazzLogUid) 
            }

    /**
     * The caller's changedTime is passed through, and unlike the entity write paths no clock stamp
     * is added here.
     */
    override fun updateRescheduledClazzLogUids(oldClazzLogUid: Long, newClazzLogUid: Long, changedTime: Long) {
        return _dao.updateRescheduledClazzLogUids(oldClazzLogUid, newClazzLogUid, changedTime) 
            }

    override suspend fun findByClazzAndTime(clazzUid: Long, clazzLogUid: Long, time: Long): List<PersonAndClazzLogAttendanceRecord> {
        return _dao.findByClazzAndTime(clazzUid, clazzLogUid, time) 
            }

    /**
     * This uses the same key and timestamp steps as insertListAsync, and only the delegate call
     * differs.
     */
    override suspend fun upsertListAsync(entityList: List<ClazzLogAttendanceRecord>){
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        val _generatedPks = mutableListOf<Long>()
        entityList.forEach{
            if(it.clazzLogAttendanceRecordUid == 0L){
                val _newPk = _pkManager.nextIdAsync(15)
                _generatedPks += _newPk
                it.clazzLogAttendanceRecordUid = _newPk
            }
            
            
            it.clazzLogAttendanceRecordLastChangedTime = systemTimeInMillis()
                }
_dao.upsertListAsync(entityList)
            }

    /**
     * This uses the blocking nextId instead of nextIdAsync. It returns the uid held on the entity
     * after assignment, not a value from the delegate.
     */
    override fun insert(entity: ClazzLogAttendanceRecord): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        if(entity.clazzLogAttendanceRecordUid == 0L) {
            entity.clazzLogAttendanceRecordUid = _pkManager.nextId(15)
            
        }
        
        
        entity.clazzLogAttendanceRecordLastChangedTime = systemTimeInMillis()
        _dao.insert(entity)
        return entity.clazzLogAttendanceRecordUid            }

    override suspend fun insertAsync(entity: ClazzLogAttendanceRecord): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        if(entity.clazzLogAttendanceRecordUid == 0L) {
            entity.clazzLogAttendanceRecordUid = _pkManager.nextIdAsync(15)
            
        }
        
        
        entity.clazzLogAttendanceRecordLastChangedTime = systemTimeInMillis()
        _dao.insertAsync(entity)
        return entity.clazzLogAttendanceRecordUid            }

    /**
     * Blocking counterpart of insertListAsync: records with uid 0 get keys through nextId, one
     * call each, and then every record is stamped.
     */
    override fun insertList(entityList: List<ClazzLogAttendanceRecord>) {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        val _generatedPks = mutableListOf<Long>()
        entityList.forEach{
            if(it.clazzLogAttendanceRecordUid == 0L){
                val _newPk = _pkManager.nextId(15)
                _generatedPks += _newPk
                it.clazzLogAttendanceRecordUid = _newPk
            }
            
            
            it.clazzLogAttendanceRecordLastChangedTime = systemTimeInMillis()
                }
_dao.insertList(entityList)
            }

    /**
     * Only the timestamp changes here, and the uid is left exactly as given.
     */
    override fun update(entity: ClazzLogAttendanceRecord) {
        //generate new ETag
        
        
        entity.clazzLogAttendanceRecordLastChangedTime = systemTimeInMillis()
        _dao.update(entity)
            }

}
