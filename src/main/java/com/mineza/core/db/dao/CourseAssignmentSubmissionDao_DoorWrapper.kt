/*
 * Wraps a CourseAssignmentSubmissionDao so that each insert first gives the submission a key and a
 * timestamp, and each update refreshes the timestamp, before the wrapped DAO is called. Keys come
 * from the primary key manager of the root database, reached through the given RoomDatabase. All
 * read methods pass their arguments straight to the wrapped DAO and return its result unchanged.
 * Entities are changed in place, so callers see the new casUid and casTimestamp on their own
 * objects.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.CourseAssignmentSubmission
import kotlinx.coroutines.flow.Flow

/**
 * Extends the same abstract DAO type it wraps, so it can stand wherever that type is expected. _db
 * is used only to reach the key manager.
 */
class CourseAssignmentSubmissionDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: CourseAssignmentSubmissionDao
)
    : CourseAssignmentSubmissionDao() {

    /**
     * Each entity in the caller's list is changed in place, then the whole list goes to the
     * wrapped DAO in one call. For example, with casUid values 0 and 77, the first gets a new key,
     * the second keeps 77, and both get a fresh timestamp.
     */
    override suspend fun insertListAsync(entityList: List<CourseAssignmentSubmission>) {
  val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
  val _generatedPks = mutableListOf<Long>()
  entityList.forEach {
   // Zero marks a row with no key yet. Any nonzero casUid is kept as it is and never checked.
   if(it.casUid == 0L) {
    val _newPk = _pkManager.nextIdAsync(522)
    it.casUid = _newPk
    _generatedPks += _newPk
   }
   
   // The timestamp is set on every entity, keyed or not. The clock is read once per entity, so
   // rows in one batch can carry slightly different times.
   it.casTimestamp = systemTimeInMillis()
  }
 _dao.insertListAsync(entityList)
 }


    override  fun getAllSubmissionsFromSubmitter(assignmentUid: Long,
        submitterUid: Long):  PagingSource<Int, CourseAssignmentSubmission>  {
        // Argument order differs between these forwarders, with assignmentUid first here but
        // submitterUid first in getAllSubmissionsFromSubmitterAsFlow. Match each signature when
        // calling.
        return _dao.getAllSubmissionsFromSubmitter(assignmentUid,submitterUid)
    }


    override  fun getAllSubmissionsForUser(accountPersonUid: Long, assignmentUid: Long): Flow<List<CourseAssignmentSubmission>>  {
 return _dao.getAllSubmissionsForUser(accountPersonUid,assignmentUid)
 }


    override  fun getAllSubmissionsFromSubmitterAsFlow(submitterUid: Long, assignmentUid: Long): Flow<List<CourseAssignmentSubmission>>  {
 return _dao.getAllSubmissionsFromSubmitterAsFlow(submitterUid,assignmentUid)
 }


    override  suspend fun getLatestSubmissionForUserAsync(accountPersonUid: Long, assignmentUid: Long): CourseAssignmentSubmission?  {
 return _dao.getLatestSubmissionForUserAsync(accountPersonUid,assignmentUid)
 }


    override  suspend fun doesUserHaveSubmissions(accountPersonUid: Long, assignmentUid: Long): Boolean  {
 return _dao.doesUserHaveSubmissions(accountPersonUid,assignmentUid)
 }


    override  suspend fun countFileSubmissionFromStudent(assignmentUid: Long, submitterUid: Long): Int  {
 return _dao.countFileSubmissionFromStudent(assignmentUid,submitterUid)
 }


    override  suspend fun countSubmissionsFromSubmitter(assignmentUid: Long, submitterUid: Long): Int  {
 return _dao.countSubmissionsFromSubmitter(assignmentUid,submitterUid)
 }


    override  fun getStatusOfAssignmentForSubmitter(assignmentUid: Long, submitterUid: Long): Flow<Int>  {
 return _dao.getStatusOfAssignmentForSubmitter(assignmentUid,submitterUid)
 }


    override  suspend fun findLastSubmissionFromStudent(submitterUid: Long, assignmentUid: Long): CourseAssignmentSubmission?  {
 return _dao.findLastSubmissionFromStudent(submitterUid,assignmentUid)
 }


    override  fun checkNoSubmissionsMade(assignmentUid: Long): Flow<Boolean>  {
 return _dao.checkNoSubmissionsMade(assignmentUid)
 }


    override  suspend fun checkNoSubmissionsMadeAsync(assignmentUid: Long): Boolean  {
 return _dao.checkNoSubmissionsMadeAsync(assignmentUid)
 }


    override  fun checkNoSubmissionsMadeFlow(assignmentUid: Long): Flow<Boolean>  {
 return _dao.checkNoSubmissionsMadeFlow(assignmentUid)
 }


    override  fun findByUidAsFlow(submissionUid: Long): Flow<CourseAssignmentSubmission?>  {
 return _dao.findByUidAsFlow(submissionUid)
 }


    override  fun findByAssignmentUidAndAccountPersonUid(accountPersonUid: Long, assignmentUid: Long): Flow<List<CourseAssignmentSubmission>>  {
 return _dao.findByAssignmentUidAndAccountPersonUid(accountPersonUid,assignmentUid)
 }


    /**
     * Returns casUid read from the entity rather than the result of the wrapped insert, so the
     * caller gets the key whether it was passed in or generated.
     */
    override  fun insert(entity: CourseAssignmentSubmission): Long  {
  val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
  if(entity.casUid == 0L) {
   val _newPk = _pkManager.nextId(522)
   entity.casUid = _newPk
  }
   
  entity.casTimestamp = systemTimeInMillis()
 _dao.insert(entity)
  return entity.casUid
 }


    /**
     * Follows the same steps as insert but uses the suspending nextIdAsync and insertAsync.
     */
    override  suspend fun insertAsync(entity: CourseAssignmentSubmission): Long  {
  val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
  if(entity.casUid == 0L) {
   val _newPk = _pkManager.nextIdAsync(522)
   entity.casUid = _newPk
  }
   
  entity.casTimestamp = systemTimeInMillis()
 _dao.insertAsync(entity)
  return entity.casUid
 }


    /**
     * Blocking form of insertListAsync, with the same in-place rules for keys and timestamps.
     */
    override  fun insertList(entityList: List<CourseAssignmentSubmission>) {
  val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
  val _generatedPks = mutableListOf<Long>()
  entityList.forEach {
   if(it.casUid == 0L) {
    val _newPk = _pkManager.nextId(522)
    it.casUid = _newPk
    _generatedPks += _newPk
   }
   
   it.casTimestamp = systemTimeInMillis()
  }
 _dao.insertList(entityList)
 }


    /**
     * Only casTimestamp is refreshed here. An entity whose casUid is 0 is passed on without a key.
     */
    override  fun update(entity: CourseAssignmentSubmission) {
  entity.casTimestamp = systemTimeInMillis()
 _dao.update(entity)
  }

}
