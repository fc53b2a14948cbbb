/*
 * Room DAO for EnrolmentRequest rows. It inserts requests, finds a person's requests for a course,
 * checks for open ones and sets a request's status. It can also watch a person's requests together
 * with the course picture, or page a course's requests with person details, a name search and a
 * chosen sort. Most reads take a statusFilter where 0 turns the status condition off.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mineza.lib.db.composites.EnrolmentRequestAndCoursePic
import com.mineza.lib.db.composites.EnrolmentRequestAndPersonDetails
import com.mineza.lib.db.entities.EnrolmentRequest
import kotlinx.coroutines.flow.Flow

/** Request status: statusFilter 0 matches any status, [EnrolmentRequest.STATUS_PENDING] marks open requests. */
@Dao
abstract class EnrolmentRequestDao {

    /**
     * Uses the default ABORT strategy, so inserting a duplicate key throws.
     */
    @Insert
    abstract suspend fun insert(enrolmentRequest: EnrolmentRequest)

    /**
     * Deleted requests are included here, because this query checks no deleted flag.
     */
    @Query("""
        SELECT * FROM EnrolmentRequest
         WHERE erPersonUid = :personUid AND erClazzUid = :clazzUid
           AND (:statusFilter = 0 OR erStatus = :statusFilter)""")
    abstract suspend fun findByClazzAndPerson(personUid: Long, clazzUid: Long, statusFilter: Int): List<EnrolmentRequest>

    /**
     * Reads erDeleted as an integer so that only rows stored as 0 count as not deleted. EXISTS
     * yields 0 or 1, which maps to false or true.
     */
    @Query("""
        SELECT EXISTS(SELECT erUid FROM EnrolmentRequest
                       WHERE erPersonUid = :personUid AND erClazzUid = :clazzUid
                         AND erStatus = ${EnrolmentRequest.STATUS_PENDING}
                         AND CAST(erDeleted AS INTEGER) = 0)""")
    abstract suspend fun hasPendingRequests(personUid: Long, clazzUid: Long): Boolean

    /**
     * The picture is joined on coursePictureUid = erClazzUid, so a course's picture row shares the
     * course's uid. Picture columns are null when there is none. Deleted requests are included.
     */
    @Query("""
        SELECT EnrolmentRequest.*, CoursePicture.*
          FROM EnrolmentRequest
               LEFT JOIN CoursePicture ON CoursePicture.coursePictureUid = EnrolmentRequest.erClazzUid
         WHERE erPersonUid = :accountPersonUid
           AND (:statusFilter = 0 OR erStatus = :statusFilter)
      ORDER BY erRequestTime DESC""")
    /**
     * Because this returns a Flow, Room emits a new list whenever the tables it reads change.
     */
    abstract fun findRequestsForUserAsFlow(accountPersonUid: Long, statusFilter: Int): Flow<List<EnrolmentRequestAndCoursePic>>

    /**
     * The last-modified time is updated together with the status. An unknown uid changes nothing.
     */
    @Query("UPDATE EnrolmentRequest SET erStatus = :status, erLastModified = :updateTime WHERE erUid = :uid")
    abstract suspend fun updateStatus(uid: Long, status: Int, updateTime: Long)

    /** searchText is a LIKE pattern on the person's names ('%' for all); sortOrder 1/2 sorts by name up/down, else newest first. */
    @Query("""
        SELECT EnrolmentRequest.*, Person.*, PersonPicture.*
          FROM EnrolmentRequest
               LEFT JOIN Person ON Person.personUid = EnrolmentRequest.erPersonUid
               LEFT JOIN PersonPicture ON PersonPicture.personPictureUid = EnrolmentRequest.erPersonUid
         WHERE erClazzUid = :clazzUid
           AND (:includeDeleted OR CAST(erDeleted AS INTEGER) = 0)
           AND (:statusFilter = 0 OR erStatus = :statusFilter)
           AND (:searchText = '%' OR (Person.firstNames || ' ' || Person.lastName) LIKE :searchText)
      ORDER BY CASE(:sortOrder) WHEN 1 THEN Person.firstNames ELSE '' END ASC,
               CASE(:sortOrder) WHEN 2 THEN Person.firstNames ELSE '' END DESC,
               erRequestTime DESC""")
    /**
     * With sortOrder 1, the first key is firstNames ascending and the second is a constant. With
     * 2, the first is constant and the second is firstNames descending. Any other value leaves
     * both constant, so erRequestTime orders the rows. When searching, a request without a Person
     * row has a null full name and never matches.
     */
    abstract fun findPendingEnrolmentsForCourse(clazzUid: Long, includeDeleted: Boolean, statusFilter: Int,
        searchText: String, sortOrder: Int): PagingSource<Int, EnrolmentRequestAndPersonDetails>
}
