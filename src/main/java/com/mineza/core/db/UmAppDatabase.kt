/*
 * Declares the Room database behind the data layer. The @Database annotation lists the 68 entity
 * classes whose tables Room creates, and Room's generated subclass implements each abstract getter
 * to return a DAO working on this database. Room checks every DAO query against these tables when
 * it builds, so any table a query names must stay in the list. UmAppDatabase_DoorMetadata
 * describes the same tables to door: it names them in allTables and maps some of them to
 * replication table ids.
 */
package com.mineza.core.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.mineza.core.db.dao.CacheLockJoinDao
import com.mineza.core.db.dao.ClazzAssignmentDao
import com.mineza.core.db.dao.ClazzDao
import com.mineza.core.db.dao.ClazzEnrolmentDao
import com.mineza.core.db.dao.ClazzInviteDao
import com.mineza.core.db.dao.ClazzLogAttendanceRecordDao
import com.mineza.core.db.dao.ClazzLogDao
import com.mineza.core.db.dao.CommentsDao
import com.mineza.core.db.dao.ContentCategoryDao
import com.mineza.core.db.dao.ContentCategorySchemaDao
import com.mineza.core.db.dao.ContentEntryContentCategoryJoinDao
import com.mineza.core.db.dao.ContentEntryDao
import com.mineza.core.db.dao.ContentEntryImportJobDao
import com.mineza.core.db.dao.ContentEntryParentChildJoinDao
import com.mineza.core.db.dao.ContentEntryPicture2Dao
import com.mineza.core.db.dao.ContentEntryPictureDao
import com.mineza.core.db.dao.ContentEntryRelatedEntryJoinDao
import com.mineza.core.db.dao.ContentEntryVersionDao
import com.mineza.core.db.dao.CourseAssignmentMarkDao
import com.mineza.core.db.dao.CourseAssignmentSubmissionDao
import com.mineza.core.db.dao.CourseAssignmentSubmissionFileDao
import com.mineza.core.db.dao.CourseBlockDao
import com.mineza.core.db.dao.CourseBlockPictureDao
import com.mineza.core.db.dao.CourseGroupMemberDao
import com.mineza.core.db.dao.CourseGroupSetDao
import com.mineza.core.db.dao.CoursePermissionDao
import com.mineza.core.db.dao.CoursePictureDao
import com.mineza.core.db.dao.CourseTerminologyDao
import com.mineza.core.db.dao.DeletedItemDao
import com.mineza.core.db.dao.DiscussionPostDao
import com.mineza.core.db.dao.EnrolmentRequestDao
import com.mineza.core.db.dao.ErrorReportDao
import com.mineza.core.db.dao.ExternalAppPermissionDao
import com.mineza.core.db.dao.HolidayCalendarDao
import com.mineza.core.db.dao.HolidayDao
import com.mineza.core.db.dao.LanguageDao
import com.mineza.core.db.dao.LanguageVariantDao
import com.mineza.core.db.dao.LeavingReasonDao
import com.mineza.core.db.dao.MessageDao
import com.mineza.core.db.dao.OfflineItemDao
import com.mineza.core.db.dao.OutgoingReplicationDao
import com.mineza.core.db.dao.PeerReviewerAllocationDao
import com.mineza.core.db.dao.PersonAuth2Dao
import com.mineza.core.db.dao.PersonAuthDao
import com.mineza.core.db.dao.PersonDao
import com.mineza.core.db.dao.PersonGroupDao
import com.mineza.core.db.dao.PersonGroupMemberDao
import com.mineza.core.db.dao.PersonParentJoinDao
import com.mineza.core.db.dao.PersonPasskeyDao
import com.mineza.core.db.dao.PersonPictureDao
import com.mineza.core.db.dao.ReportDao
import com.mineza.core.db.dao.ScheduleDao
import com.mineza.core.db.dao.ScopedGrantDao
import com.mineza.core.db.dao.SiteDao
import com.mineza.core.db.dao.SiteTermsDao
import com.mineza.core.db.dao.StudentResultDao
import com.mineza.core.db.dao.SyncNodeDao
import com.mineza.core.db.dao.SystemPermissionDao
import com.mineza.core.db.dao.TransferJobDao
import com.mineza.core.db.dao.TransferJobErrorDao
import com.mineza.core.db.dao.TransferJobItemDao
import com.mineza.core.db.dao.UserSessionDao
import com.mineza.core.db.dao.xapi.ActivityEntityDao
import com.mineza.core.db.dao.xapi.ActivityExtensionDao
import com.mineza.core.db.dao.xapi.ActivityInteractionDao
import com.mineza.core.db.dao.xapi.ActivityLangMapEntryDao
import com.mineza.core.db.dao.xapi.ActorDao
import com.mineza.core.db.dao.xapi.GroupMemberActorJoinDao
import com.mineza.core.db.dao.xapi.StateDeleteCommandDao
import com.mineza.core.db.dao.xapi.StateEntityDao
import com.mineza.core.db.dao.xapi.StatementContextActivityJoinDao
import com.mineza.core.db.dao.xapi.StatementDao
import com.mineza.core.db.dao.xapi.StatementEntityJsonDao
import com.mineza.core.db.dao.xapi.VerbDao
import com.mineza.core.db.dao.xapi.VerbLangMapEntryDao
import com.mineza.core.db.dao.xapi.XapiSessionEntityDao
import com.mineza.door.entities.OutgoingReplication
import com.mineza.lib.db.entities.CacheLockJoin
import com.mineza.lib.db.entities.Clazz
import com.mineza.lib.db.entities.ClazzAssignment
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.ClazzInvite
import com.mineza.lib.db.entities.ClazzLog
import com.mineza.lib.db.entities.ClazzLogAttendanceRecord
import com.mineza.lib.db.entities.Comments
import com.mineza.lib.db.entities.ContentCategory
import com.mineza.lib.db.entities.ContentCategorySchema
import com.mineza.lib.db.entities.ContentEntry
import com.mineza.lib.db.entities.ContentEntryContentCategoryJoin
import com.mineza.lib.db.entities.ContentEntryPicture
import com.mineza.lib.db.entities.ContentEntryPicture2
import com.mineza.lib.db.entities.ContentEntryRelatedEntryJoin
import com.mineza.lib.db.entities.ContentEntryVersion
import com.mineza.lib.db.entities.CourseAssignmentMark
import com.mineza.lib.db.entities.CourseAssignmentSubmission
import com.mineza.lib.db.entities.CourseBlock
import com.mineza.lib.db.entities.CourseBlockPicture
import com.mineza.lib.db.entities.CourseGroupMember
import com.mineza.lib.db.entities.CourseGroupSet
import com.mineza.lib.db.entities.CoursePermission
import com.mineza.lib.db.entities.CoursePicture
import com.mineza.lib.db.entities.CourseTerminology
import com.mineza.lib.db.entities.DeletedItem
import com.mineza.lib.db.entities.DiscussionPost
import com.mineza.lib.db.entities.EnrolmentRequest
import com.mineza.lib.db.entities.ErrorReport
import com.mineza.lib.db.entities.Holiday
import com.mineza.lib.db.entities.HolidayCalendar
import com.mineza.lib.db.entities.Language
import com.mineza.lib.db.entities.LanguageVariant
import com.mineza.lib.db.entities.LeavingReason
import com.mineza.lib.db.entities.Message
import com.mineza.lib.db.entities.PeerReviewerAllocation
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonAuth
import com.mineza.lib.db.entities.PersonAuth2
import com.mineza.lib.db.entities.PersonGroup
import com.mineza.lib.db.entities.PersonGroupMember
import com.mineza.lib.db.entities.PersonParentJoin
import com.mineza.lib.db.entities.PersonPasskey
import com.mineza.lib.db.entities.PersonPicture
import com.mineza.lib.db.entities.Report
import com.mineza.lib.db.entities.Schedule
import com.mineza.lib.db.entities.ScopedGrant
import com.mineza.lib.db.entities.Site
import com.mineza.lib.db.entities.SiteTerms
import com.mineza.lib.db.entities.StudentResult
import com.mineza.lib.db.entities.SystemPermission
import com.mineza.lib.db.entities.TransferJobError
import com.mineza.lib.db.entities.TransferJobItem
import com.mineza.lib.db.entities.UserSession
import com.mineza.lib.db.entities.xapi.ActivityEntity
import com.mineza.lib.db.entities.xapi.ActivityExtensionEntity
import com.mineza.lib.db.entities.xapi.ActivityInteractionEntity
import com.mineza.lib.db.entities.xapi.ActivityLangMapEntry
import com.mineza.lib.db.entities.xapi.ActorEntity
import com.mineza.lib.db.entities.xapi.GroupMemberActorJoin
import com.mineza.lib.db.entities.xapi.StateDeleteCommand
import com.mineza.lib.db.entities.xapi.StateEntity
import com.mineza.lib.db.entities.xapi.StatementEntity
import com.mineza.lib.db.entities.xapi.StatementEntityJson
import com.mineza.lib.db.entities.xapi.VerbEntity
import com.mineza.lib.db.entities.xapi.VerbLangMapEntry
import com.mineza.lib.db.entities.xapi.XapiSessionEntity

/**
 * The app's Room database: every table of the data layer and one getter per DAO.
 */
@Database(
    entities = [
        OutgoingReplication::class,
        Clazz::class,
        ClazzAssignment::class,
        ClazzEnrolment::class,
        ClazzInvite::class,
        ClazzLog::class,
        ClazzLogAttendanceRecord::class,
        Comments::class,
        ContentCategory::class,
        ContentCategorySchema::class,
        ContentEntry::class,
        ContentEntryContentCategoryJoin::class,
        ContentEntryPicture::class,
        ContentEntryPicture2::class,
        ContentEntryRelatedEntryJoin::class,
        ContentEntryVersion::class,
        CourseAssignmentMark::class,
        CourseAssignmentSubmission::class,
        CourseBlock::class,
        CourseBlockPicture::class,
        CourseGroupMember::class,
        CourseGroupSet::class,
        CoursePermission::class,
        CoursePicture::class,
        CourseTerminology::class,
        DeletedItem::class,
        DiscussionPost::class,
        EnrolmentRequest::class,
        ErrorReport::class,
        Holiday::class,
        HolidayCalendar::class,
        Language::class,
        LanguageVariant::class,
        LeavingReason::class,
        Message::class,
        PeerReviewerAllocation::class,
        Person::class,
        PersonAuth::class,
        PersonAuth2::class,
        PersonGroup::class,
        PersonGroupMember::class,
        PersonParentJoin::class,
        PersonPasskey::class,
        PersonPicture::class,
        Report::class,
        Schedule::class,
        ScopedGrant::class,
        Site::class,
        SiteTerms::class,
        StudentResult::class,
        SystemPermission::class,
        TransferJobError::class,
        TransferJobItem::class,
        CacheLockJoin::class,
        UserSession::class,
        ActivityEntity::class,
        ActivityExtensionEntity::class,
        ActivityInteractionEntity::class,
        ActivityLangMapEntry::class,
        ActorEntity::class,
        GroupMemberActorJoin::class,
        StateDeleteCommand::class,
        StateEntity::class,
        StatementEntity::class,
        StatementEntityJson::class,
        VerbEntity::class,
        VerbLangMapEntry::class,
        XapiSessionEntity::class
    ],
    version = 1,
    exportSchema = false,
)
/**
 * Abstract so Room can generate the concrete database. With exportSchema false, no schema file is
 * written. Raising version past 1 means Room needs a migration, or a destructive fallback, to open
 * databases already created at version 1; UmAppDatabase_DoorMetadata also states version 1.
 */
abstract class UmAppDatabase : RoomDatabase() {

    // The Person table is replicated by door under table id 9.
    abstract fun personDao(): PersonDao

    // The Clazz table has the lowest replication id in door's map, 6.
    abstract fun clazzDao(): ClazzDao

    // The CourseBlock table replicates under id 124; ClazzAssignmentDao joins it with cbType =
    // CourseBlock.TYPE_ASSIGNMENT and cbEntityUid = caUid.
    abstract fun courseBlockDao(): CourseBlockDao

    // The CourseTerminology table replicates under id 450.
    abstract fun courseTerminologyDao(): CourseTerminologyDao

    // The CourseGroupSet table replicates under id 242; an assignment whose caGroupUid is nonzero
    // points at one of its rows.
    abstract fun courseGroupSetDao(): CourseGroupSetDao

    // The CourseGroupMember table replicates under id 243; its cgmGroupNumber serves as a group
    // assignment's submitter uid.
    abstract fun courseGroupMemberDao(): CourseGroupMemberDao

    // The ClazzEnrolment table replicates under id 65; ClazzAssignmentDao treats rows with
    // clazzEnrolmentRole 1000 and clazzEnrolmentActive as student submitters.
    abstract fun clazzEnrolmentDao(): ClazzEnrolmentDao

    // The LeavingReason table replicates under id 410.
    abstract fun leavingReasonDao(): LeavingReasonDao

    // The ContentEntry table replicates under id 42.
    abstract fun contentEntryDao(): ContentEntryDao

    // The ContentEntryContentCategoryJoin table is in the entity list but not in door's
    // replicateEntities map.
    abstract fun contentEntryContentCategoryJoinDao(): ContentEntryContentCategoryJoinDao

    abstract fun contentEntryParentChildJoinDao(): ContentEntryParentChildJoinDao

    // The ContentEntryRelatedEntryJoin table is in the entity list but not in door's
    // replicateEntities map.
    abstract fun contentEntryRelatedEntryJoinDao(): ContentEntryRelatedEntryJoinDao

    abstract fun contentCategorySchemaDao(): ContentCategorySchemaDao

    // The ContentCategory table and its schema table are not in door's replicateEntities map.
    abstract fun contentCategoryDao(): ContentCategoryDao

    // The Language table replicates under id 13, while LanguageVariant has no replication id.
    abstract fun languageDao(): LanguageDao

    abstract fun languageVariantDao(): LanguageVariantDao

    // The PersonAuth and PersonAuth2 tables have no entry in door's replicateEntities map.
    abstract fun personAuthDao(): PersonAuthDao

    abstract fun personGroupDao(): PersonGroupDao

    abstract fun personGroupMemberDao(): PersonGroupMemberDao

    // The PersonPicture table replicates under id 50; ClazzAssignmentDao left-joins it so a
    // student without a picture still appears, with a null pictureUri.
    abstract fun personPictureDao(): PersonPictureDao

    // The VerbEntity table and its VerbLangMapEntry table have no replication id.
    abstract fun verbDao(): VerbDao

    abstract fun activityEntityDao(): ActivityEntityDao

    abstract fun reportDao(): ReportDao

    // The StatementEntity table replicates under id 60, and StatementEntityJson has no replication
    // id.
    abstract fun statementDao(): StatementDao

    // The ActorEntity table replicates under id 68.
    abstract fun actorDao(): ActorDao

    abstract fun clazzLogAttendanceRecordDao(): ClazzLogAttendanceRecordDao

    // The ClazzLog table replicates under id 14; ClazzLogAttendanceRecord has no replication id.
    abstract fun clazzLogDao(): ClazzLogDao

    abstract fun scheduleDao(): ScheduleDao

    abstract fun holidayCalendarDao(): HolidayCalendarDao

    abstract fun holidayDao(): HolidayDao

    // Returns the DAO for assignment submitters, submissions, marks and peer-review allocations;
    // the ClazzAssignment table itself replicates under id 520.
    abstract fun clazzAssignmentDao(): ClazzAssignmentDao

    // The CourseAssignmentSubmission table replicates under id 522, and its rows are keyed to a
    // submitter through casSubmitterUid.
    abstract fun courseAssignmentSubmissionDao(): CourseAssignmentSubmissionDao

    abstract fun courseAssignmentSubmissionFileDao(): CourseAssignmentSubmissionFileDao

    // The CourseAssignmentMark table replicates under id 523, and its rows are keyed to a
    // submitter through camSubmitterUid.
    abstract fun courseAssignmentMarkDao(): CourseAssignmentMarkDao

    // The Comments table replicates under id 208.
    abstract fun commentsDao(): CommentsDao

    abstract fun syncNodeDao(): SyncNodeDao

    // The Site table replicates under id 189 and SiteTerms under id 272.
    abstract fun siteDao(): SiteDao

    abstract fun siteTermsDao(): SiteTermsDao

    // The PersonParentJoin table replicates under id 512.
    abstract fun personParentJoinDao(): PersonParentJoinDao

    // The ScopedGrant table has no entry in door's replicateEntities map.
    abstract fun scopedGrantDao(): ScopedGrantDao

    abstract fun errorReportDao(): ErrorReportDao

    abstract fun personAuth2Dao(): PersonAuth2Dao

    abstract fun userSessionDao(): UserSessionDao

    abstract fun contentEntryImportJobDao(): ContentEntryImportJobDao

    // The CoursePicture table replicates under id 125.
    abstract fun coursePictureDao(): CoursePictureDao

    // The ContentEntryPicture table has no replication id, unlike ContentEntryPicture2, which has
    // id 6678.
    abstract fun contentEntryPictureDao(): ContentEntryPictureDao

    abstract fun messageDao(): MessageDao

    // The PeerReviewerAllocation table replicates under id 140; each row links a marker submitter
    // uid to the submitter uid it marks.
    abstract fun peerReviewerAllocationDao(): PeerReviewerAllocationDao

    // The DiscussionPost table replicates under id 132.
    abstract fun discussionPostDao(): DiscussionPostDao

    abstract fun externalAppPermissionDao(): ExternalAppPermissionDao

    // The ContentEntryVersion table replicates under id 738.
    abstract fun contentEntryVersionDao(): ContentEntryVersionDao

    // The OutgoingReplication entity comes from door's own entities package and is the first class
    // in the entity list; it is not in the replication map.
    abstract fun outgoingReplicationDao(): OutgoingReplicationDao

    abstract fun transferJobDao(): TransferJobDao

    abstract fun transferJobItemDao(): TransferJobItemDao

    // CacheLockJoinDao declares no queries, so the returned object offers nothing to call.
    abstract fun cacheLockJoinDao(): CacheLockJoinDao

    abstract fun offlineItemDao(): OfflineItemDao

    // The DeletedItem table replicates under id 999.
    abstract fun deletedItemDao(): DeletedItemDao

    // The EnrolmentRequest table replicates under id 10070.
    abstract fun enrolmentRequestDao(): EnrolmentRequestDao

    // The CoursePermission table replicates under id 10012; ClazzAssignmentDao tests its
    // cpPermissionsFlag bits to gate learning-record queries.
    abstract fun coursePermissionDao(): CoursePermissionDao

    // The SystemPermission table replicates under id 10011.
    abstract fun systemPermissionDao(): SystemPermissionDao

    // The CourseBlockPicture table replicates under id 6677; ClazzAssignmentDao joins it on cbpUid
    // = cbUid.
    abstract fun courseBlockPictureDao(): CourseBlockPictureDao

    abstract fun contentEntryPicture2Dao(): ContentEntryPicture2Dao

    // The TransferJobError and TransferJobItem tables have no replication ids.
    abstract fun transferJobErrorDao(): TransferJobErrorDao

    // The StudentResult table replicates under id 121.
    abstract fun studentResultDao(): StudentResultDao

    abstract fun verbLangMapEntryDao(): VerbLangMapEntryDao

    // The GroupMemberActorJoin table replicates under id 4232.
    abstract fun groupMemberActorJoinDao(): GroupMemberActorJoinDao

    abstract fun activityLangMapEntryDao(): ActivityLangMapEntryDao

    abstract fun activityInteractionDao(): ActivityInteractionDao

    // The ActivityExtensionEntity, ActivityInteractionEntity and ActivityLangMapEntry tables have
    // no replication ids.
    abstract fun activityExtensionDao(): ActivityExtensionDao

    abstract fun statementContextActivityJoinDao(): StatementContextActivityJoinDao

    // The XapiSessionEntity table has the highest replication id in door's map, 400122.
    abstract fun xapiSessionEntityDao(): XapiSessionEntityDao

    abstract fun statementEntityJsonDao(): StatementEntityJsonDao

    // The PersonPasskey table has no entry in door's replicateEntities map.
    abstract fun personPasskeyDao(): PersonPasskeyDao

    // The StateEntity table replicates under id 3289; StateDeleteCommand has no replication id.
    abstract fun stateEntityDao(): StateEntityDao

    abstract fun stateDeleteCommandDao(): StateDeleteCommandDao

    // The ClazzInvite table replicates under id 521.
    abstract fun clazzInviteDao(): ClazzInviteDao
}
