package com.mineza.core.db.dao

/**
 * Repository of CourseAssignmentSubmissionFileDao; the DAO declares no members yet, so nothing is pulled or monitored.
 */
class CourseAssignmentSubmissionFileDao_Repo(
        val _db: androidx.room.RoomDatabase,
        val _repo: com.mineza.door.DoorDatabaseRepository,
        val _dao: CourseAssignmentSubmissionFileDao,
        val _httpClient: io.ktor.client.HttpClient,
        val _clientId: kotlin.Long,
        val _endpoint: kotlin.String) : CourseAssignmentSubmissionFileDao()
