/*
 * Wraps a UmAppDatabase so that each DAO call goes through a repository DAO wrapper, and all
 * wrappers share the HTTP client, node id and endpoint from one RepositoryConfig. The class
 * extends UmAppDatabase and implements DoorDatabaseRepository, so code typed against the database
 * can be handed this object unchanged. Each DAO accessor returns a wrapper that is built lazily on
 * its first call from the matching DAO of db, this repository and the config values. DAOs with no
 * wrapper throw IllegalStateException instead. Replication client state, remote node ids and
 * connectivity live in one RepositoryHelper created at construction, and close() shuts down only
 * that helper.
 */
package com.mineza.core.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteOpenHelper

import com.mineza.core.db.dao.CacheLockJoinDao
import com.mineza.core.db.dao.ClazzAssignmentDao
import com.mineza.core.db.dao.ClazzAssignmentDao_Repo
import com.mineza.core.db.dao.ClazzDao
import com.mineza.core.db.dao.ClazzDao_Repo
import com.mineza.core.db.dao.ClazzEnrolmentDao
import com.mineza.core.db.dao.ClazzEnrolmentDao_Repo
import com.mineza.core.db.dao.ClazzInviteDao
import com.mineza.core.db.dao.ClazzInviteDao_Repo
import com.mineza.core.db.dao.ClazzLogAttendanceRecordDao
import com.mineza.core.db.dao.ClazzLogAttendanceRecordDao_Repo
import com.mineza.core.db.dao.ClazzLogDao
import com.mineza.core.db.dao.ClazzLogDao_Repo
import com.mineza.core.db.dao.CommentsDao
import com.mineza.core.db.dao.CommentsDao_Repo
import com.mineza.core.db.dao.ContentCategoryDao
import com.mineza.core.db.dao.ContentCategoryDao_Repo
import com.mineza.core.db.dao.ContentCategorySchemaDao
import com.mineza.core.db.dao.ContentCategorySchemaDao_Repo
import com.mineza.core.db.dao.ContentEntryContentCategoryJoinDao
import com.mineza.core.db.dao.ContentEntryContentCategoryJoinDao_Repo
import com.mineza.core.db.dao.ContentEntryDao
import com.mineza.core.db.dao.ContentEntryDao_Repo
import com.mineza.core.db.dao.ContentEntryImportJobDao
import com.mineza.core.db.dao.ContentEntryParentChildJoinDao
import com.mineza.core.db.dao.ContentEntryParentChildJoinDao_Repo
import com.mineza.core.db.dao.ContentEntryPicture2Dao
import com.mineza.core.db.dao.ContentEntryPicture2Dao_Repo
import com.mineza.core.db.dao.ContentEntryPictureDao
import com.mineza.core.db.dao.ContentEntryPictureDao_Repo
import com.mineza.core.db.dao.ContentEntryRelatedEntryJoinDao
import com.mineza.core.db.dao.ContentEntryRelatedEntryJoinDao_Repo
import com.mineza.core.db.dao.ContentEntryVersionDao
import com.mineza.core.db.dao.ContentEntryVersionDao_Repo
import com.mineza.core.db.dao.CourseAssignmentMarkDao
import com.mineza.core.db.dao.CourseAssignmentMarkDao_Repo
import com.mineza.core.db.dao.CourseAssignmentSubmissionDao
import com.mineza.core.db.dao.CourseAssignmentSubmissionDao_Repo
import com.mineza.core.db.dao.CourseAssignmentSubmissionFileDao
import com.mineza.core.db.dao.CourseAssignmentSubmissionFileDao_Repo
import com.mineza.core.db.dao.CourseBlockDao
import com.mineza.core.db.dao.CourseBlockDao_Repo
import com.mineza.core.db.dao.CourseBlockPictureDao
import com.mineza.core.db.dao.CourseBlockPictureDao_Repo
import com.mineza.core.db.dao.CourseGroupMemberDao
import com.mineza.core.db.dao.CourseGroupMemberDao_Repo
import com.mineza.core.db.dao.CourseGroupSetDao
import com.mineza.core.db.dao.CourseGroupSetDao_Repo
import com.mineza.core.db.dao.CoursePermissionDao
import com.mineza.core.db.dao.CoursePermissionDao_Repo
import com.mineza.core.db.dao.CoursePictureDao
import com.mineza.core.db.dao.CoursePictureDao_Repo
import com.mineza.core.db.dao.CourseTerminologyDao
import com.mineza.core.db.dao.CourseTerminologyDao_Repo
import com.mineza.core.db.dao.DeletedItemDao
import com.mineza.core.db.dao.DeletedItemDao_Repo
import com.mineza.core.db.dao.DiscussionPostDao
import com.mineza.core.db.dao.DiscussionPostDao_Repo
import com.mineza.core.db.dao.EnrolmentRequestDao
import com.mineza.core.db.dao.EnrolmentRequestDao_Repo
import com.mineza.core.db.dao.ErrorReportDao
import com.mineza.core.db.dao.ErrorReportDao_Repo
import com.mineza.core.db.dao.ExternalAppPermissionDao
import com.mineza.core.db.dao.HolidayCalendarDao
import com.mineza.core.db.dao.HolidayCalendarDao_Repo
import com.mineza.core.db.dao.HolidayDao
import com.mineza.core.db.dao.HolidayDao_Repo
import com.mineza.core.db.dao.LanguageDao
import com.mineza.core.db.dao.LanguageDao_Repo
import com.mineza.core.db.dao.LanguageVariantDao
import com.mineza.core.db.dao.LanguageVariantDao_Repo
import com.mineza.core.db.dao.LeavingReasonDao
import com.mineza.core.db.dao.LeavingReasonDao_Repo
import com.mineza.core.db.dao.MessageDao
import com.mineza.core.db.dao.MessageDao_Repo
import com.mineza.core.db.dao.OfflineItemDao
import com.mineza.core.db.dao.OfflineItemDao_Repo
import com.mineza.core.db.dao.OutgoingReplicationDao
import com.mineza.core.db.dao.PeerReviewerAllocationDao
import com.mineza.core.db.dao.PeerReviewerAllocationDao_Repo
import com.mineza.core.db.dao.PersonAuth2Dao
import com.mineza.core.db.dao.PersonAuth2Dao_Repo
import com.mineza.core.db.dao.PersonAuthDao
import com.mineza.core.db.dao.PersonDao
import com.mineza.core.db.dao.PersonDao_Repo
import com.mineza.core.db.dao.PersonGroupDao
import com.mineza.core.db.dao.PersonGroupDao_Repo
import com.mineza.core.db.dao.PersonGroupMemberDao
import com.mineza.core.db.dao.PersonGroupMemberDao_Repo
import com.mineza.core.db.dao.PersonParentJoinDao
import com.mineza.core.db.dao.PersonParentJoinDao_Repo
import com.mineza.core.db.dao.PersonPasskeyDao
import com.mineza.core.db.dao.PersonPasskeyDao_Repo
import com.mineza.core.db.dao.PersonPictureDao
import com.mineza.core.db.dao.PersonPictureDao_Repo
import com.mineza.core.db.dao.ReportDao
import com.mineza.core.db.dao.ReportDao_Repo
import com.mineza.core.db.dao.ScheduleDao
import com.mineza.core.db.dao.ScheduleDao_Repo
import com.mineza.core.db.dao.ScopedGrantDao
import com.mineza.core.db.dao.ScopedGrantDao_Repo
import com.mineza.core.db.dao.SiteDao
import com.mineza.core.db.dao.SiteDao_Repo
import com.mineza.core.db.dao.SiteTermsDao
import com.mineza.core.db.dao.SiteTermsDao_Repo
import com.mineza.core.db.dao.StudentResultDao
import com.mineza.core.db.dao.StudentResultDao_Repo
import com.mineza.core.db.dao.SyncNodeDao
import com.mineza.core.db.dao.SystemPermissionDao
import com.mineza.core.db.dao.SystemPermissionDao_Repo
import com.mineza.core.db.dao.TransferJobDao
import com.mineza.core.db.dao.TransferJobErrorDao
import com.mineza.core.db.dao.TransferJobItemDao
import com.mineza.core.db.dao.UserSessionDao
import com.mineza.core.db.dao.UserSessionDao_Repo
import com.mineza.core.db.dao.xapi.ActivityEntityDao
import com.mineza.core.db.dao.xapi.ActivityEntityDao_Repo
import com.mineza.core.db.dao.xapi.ActivityExtensionDao
import com.mineza.core.db.dao.xapi.ActivityExtensionDao_Repo
import com.mineza.core.db.dao.xapi.ActivityInteractionDao
import com.mineza.core.db.dao.xapi.ActivityInteractionDao_Repo
import com.mineza.core.db.dao.xapi.ActivityLangMapEntryDao
import com.mineza.core.db.dao.xapi.ActivityLangMapEntryDao_Repo
import com.mineza.core.db.dao.xapi.ActorDao
import com.mineza.core.db.dao.xapi.ActorDao_Repo
import com.mineza.core.db.dao.xapi.GroupMemberActorJoinDao
import com.mineza.core.db.dao.xapi.GroupMemberActorJoinDao_Repo
import com.mineza.core.db.dao.xapi.StateDeleteCommandDao
import com.mineza.core.db.dao.xapi.StateDeleteCommandDao_Repo
import com.mineza.core.db.dao.xapi.StateEntityDao
import com.mineza.core.db.dao.xapi.StateEntityDao_Repo
import com.mineza.core.db.dao.xapi.StatementContextActivityJoinDao
import com.mineza.core.db.dao.xapi.StatementContextActivityJoinDao_Repo
import com.mineza.core.db.dao.xapi.StatementDao
import com.mineza.core.db.dao.xapi.StatementDao_Repo
import com.mineza.core.db.dao.xapi.StatementEntityJsonDao
import com.mineza.core.db.dao.xapi.StatementEntityJsonDao_Repo
import com.mineza.core.db.dao.xapi.VerbDao
import com.mineza.core.db.dao.xapi.VerbDao_Repo
import com.mineza.core.db.dao.xapi.VerbLangMapEntryDao
import com.mineza.core.db.dao.xapi.VerbLangMapEntryDao_Repo
import com.mineza.core.db.dao.xapi.XapiSessionEntityDao
import com.mineza.core.db.dao.xapi.XapiSessionEntityDao_Repo
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.RepositoryConfig
import com.mineza.door.RepositoryHelper
import com.mineza.door.replication.DoorRepositoryReplicationClient
import com.mineza.door.util.makeDummyInvalidationHandler

import io.ktor.client.HttpClient

import kotlinx.coroutines.flow.Flow

/**
 * Takes two database references with different jobs. db is handed to the RepositoryHelper and to
 * every DAO wrapper, and db's own DAOs are the ones wrapped. dbUnwrapped is used only for the
 * invalidation tracker and the display name. Passing the same instance for both is allowed by the
 * types. The no-argument UmAppDatabase() superclass constructor runs before any property here is
 * initialised, so code in it must not rely on these fields.
 */
class UmAppDatabase_Repo(
    override val db: UmAppDatabase,
    dbUnwrapped: UmAppDatabase,
    override val config: RepositoryConfig,
) : UmAppDatabase(), DoorDatabaseRepository  {

    /**
     * Private copy of dbUnwrapped, kept because the constructor parameter is not a property. It is
     * read only by dbName and invalidationTracker.
     */
    private val _db: UmAppDatabase = dbUnwrapped

    /**
     * Read through to config on every access, so this property holds no value of its own. It is
     * exposed untyped as Any because RepositoryConfig supplies it that way.
     */
    val context: Any
        get() = config.context

    /**
     * The remote endpoint string, taken from config on each read. Each DAO wrapper reads it once,
     * when the wrapper is first built, and gets it as its last constructor argument. It also forms
     * the tail of dbName.
     */
    private val _endpoint: String
        get() = config.endpoint

    /**
     * This node's id, read from config.nodeId. It is passed to every DAO wrapper as the argument
     * just before the endpoint.
     */
    val clientId: Long
        get() = config.nodeId

    /**
     * The shared Ktor HttpClient from config. Every DAO wrapper receives this same client rather
     * than creating its own, so its lifetime belongs to whoever built the config.
     */
    val _httpClient: HttpClient
        get() = config.httpClient

    /**
     * Created eagerly when the object is constructed, from db and config, so any failure in its
     * setup surfaces from the constructor. It is the single holder of clientState,
     * connectivityStatus and the remote node id lookups, and close() acts on it alone.
     */
    val _repositoryHelper: RepositoryHelper = RepositoryHelper(db, config)

    /**
     * Flow of replication client states, delegated as-is to the helper. Collectors observe
     * whatever the helper emits, with no mapping or buffering added here.
     */
    override val clientState: Flow<DoorRepositoryReplicationClient.ClientState>
        get() = _repositoryHelper.clientState

    /**
     * A display string built on every read from dbUnwrapped's toString() and the endpoint. For
     * example, if dbUnwrapped prints as A and the endpoint is B, the name is "Repository for [A] -
     * B".
     */
    override val dbName: String
        get() = "Repository for [${_db}] - $_endpoint"

    /**
     * Returns the invalidation tracker of dbUnwrapped rather than one of its own. Table-change
     * observers registered through this repository therefore see changes made through that
     * database.
     */
    override val invalidationTracker: InvalidationTracker
        get() {
            return _db.invalidationTracker
        }

    /**
     * Always throws IllegalStateException. Any wholesale table wipe has to be done on a database
     * object, never on this repository.
     */
    override fun clearAllTables() {
        throw IllegalStateException("Cannot use a repository to clearAllTables!")
    }

    /**
     * Closes only the RepositoryHelper. Neither db nor dbUnwrapped is closed by this method, and
     * the shared HttpClient is not closed either, so those stay usable after the repository is
     * closed.
     */
    override fun close() {
        _repositoryHelper.close()
    }

    /**
     * Delegates to the helper. A null result is passed straight through to the caller.
     */
    override fun remoteNodeIdOrNull(): Long? {
        return _repositoryHelper.remoteNodeIdOrNull()
    }

    /**
     * Same delegation as remoteNodeIdOrNull, but the return type is a non-null Long, so callers
     * get a value without a null check.
     */
    override fun remoteNodeIdOrFake(): Long {
        return _repositoryHelper.remoteNodeIdOrFake()
    }

    /**
     * This class has no backing field for the status. Both get and set go to the helper, so a
     * value written here is read back from the helper, and a change made inside the helper shows
     * up here too.
     */
    override var connectivityStatus: Int
        get() = _repositoryHelper.connectivityStatus
        set(value) {
            _repositoryHelper.connectivityStatus = value
        }

    /**
     * Builds a tracker from makeDummyInvalidationHandler for this repository. This is separate
     * from the invalidationTracker property above, which returns dbUnwrapped's tracker instead.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        return makeDummyInvalidationHandler(this)
    }

    /**
     * Always throws IllegalAccessException. This is a different exception type from the
     * IllegalStateException used by clearAllTables and the unwrapped DAO accessors, so a catch for
     * one will not catch the other.
     */
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        throw IllegalAccessException("Cannot use open helper on repository")
    }

    /**
     * Every wrapper field below follows the same pattern. The wrapper is built once, on first
     * access, through Kotlin's lazy, whose default mode is synchronized, so concurrent first calls
     * still produce a single instance. Its arguments are db, this repository, the DAO obtained
     * from db at that moment, the shared client, the node id and the endpoint, in that order.
     * Later changes in what config returns do not reach a wrapper that has already been built.
     */
    private val _PersonDao by lazy {
        PersonDao_Repo(db, this, db.personDao(), _httpClient, clientId,
            _endpoint)
    }

    private val _ClazzDao by lazy {
        ClazzDao_Repo(db, this, db.clazzDao(), _httpClient, clientId,
            _endpoint)
    }

    private val _CourseBlockDao by lazy {
        CourseBlockDao_Repo(db, this, db.courseBlockDao(), _httpClient,
            clientId, _endpoint)
    }

    private val _CourseTerminologyDao by lazy {
        CourseTerminologyDao_Repo(db, this, db.courseTerminologyDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _CourseGroupSetDao by lazy {
        CourseGroupSetDao_Repo(db, this, db.courseGroupSetDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _CourseGroupMemberDao by lazy {
        CourseGroupMemberDao_Repo(db, this, db.courseGroupMemberDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _ClazzEnrolmentDao by lazy {
        ClazzEnrolmentDao_Repo(db, this, db.clazzEnrolmentDao(), _httpClient,
            clientId, _endpoint)
    }

    private val _LeavingReasonDao by lazy {
        LeavingReasonDao_Repo(db, this, db.leavingReasonDao(), _httpClient,
            clientId, _endpoint)
    }

    private val _ContentEntryDao by lazy {
        ContentEntryDao_Repo(db, this, db.contentEntryDao(), _httpClient,
            clientId, _endpoint)
    }

    /**
     * Join-table DAOs are wrapped exactly like entity DAOs. Each one receives db's own join DAO as
     * the delegate it wraps.
     */
    private val _ContentEntryContentCategoryJoinDao by lazy {
        ContentEntryContentCategoryJoinDao_Repo(db, this,
            db.contentEntryContentCategoryJoinDao(), _httpClient, clientId,
            _endpoint)
    }

    private val _ContentEntryParentChildJoinDao by lazy {
        ContentEntryParentChildJoinDao_Repo(db, this,
            db.contentEntryParentChildJoinDao(), _httpClient, clientId,
            _endpoint)
    }

    private val _ContentEntryRelatedEntryJoinDao by lazy {
        ContentEntryRelatedEntryJoinDao_Repo(db, this,
            db.contentEntryRelatedEntryJoinDao(), _httpClient, clientId,
            _endpoint)
    }

    private val _ContentCategorySchemaDao by lazy {
        ContentCategorySchemaDao_Repo(db, this, db.contentCategorySchemaDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _ContentCategoryDao by lazy {
        ContentCategoryDao_Repo(db, this, db.contentCategoryDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _LanguageDao by lazy {
        LanguageDao_Repo(db, this, db.languageDao(), _httpClient, clientId,
            _endpoint)
    }

    private val _LanguageVariantDao by lazy {
        LanguageVariantDao_Repo(db, this, db.languageVariantDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _PersonGroupDao by lazy {
        PersonGroupDao_Repo(db, this, db.personGroupDao(), _httpClient,
            clientId, _endpoint)
    }

    private val _PersonGroupMemberDao by lazy {
        PersonGroupMemberDao_Repo(db, this, db.personGroupMemberDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _PersonPictureDao by lazy {
        PersonPictureDao_Repo(db, this, db.personPictureDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _VerbDao by lazy {
        VerbDao_Repo(db, this, db.verbDao(), _httpClient, clientId,
            _endpoint)
    }

    private val _ActivityEntityDao by lazy {
        ActivityEntityDao_Repo(db, this, db.activityEntityDao(), _httpClient,
            clientId, _endpoint)
    }

    private val _ReportDao by lazy {
        ReportDao_Repo(db, this, db.reportDao(), _httpClient, clientId,
            _endpoint)
    }

    /**
     * Construction calls db.statementDao() inside the lazy block. db's DAO is therefore not
     * requested until the first call of statementDao() on this repository.
     */
    private val _StatementDao by lazy {
        StatementDao_Repo(db, this, db.statementDao(), _httpClient, clientId,
            _endpoint)
    }

    private val _ActorDao by lazy {
        ActorDao_Repo(db, this, db.actorDao(), _httpClient, clientId,
            _endpoint)
    }

    private val _ClazzLogAttendanceRecordDao by lazy {
        ClazzLogAttendanceRecordDao_Repo(db, this,
            db.clazzLogAttendanceRecordDao(), _httpClient, clientId, _endpoint)
    }

    private val _ClazzLogDao by lazy {
        ClazzLogDao_Repo(db, this, db.clazzLogDao(), _httpClient, clientId,
            _endpoint)
    }

    private val _ScheduleDao by lazy {
        ScheduleDao_Repo(db, this, db.scheduleDao(), _httpClient, clientId,
            _endpoint)
    }

    private val _HolidayCalendarDao by lazy {
        HolidayCalendarDao_Repo(db, this, db.holidayCalendarDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _HolidayDao by lazy {
        HolidayDao_Repo(db, this, db.holidayDao(), _httpClient, clientId,
            _endpoint)
    }

    private val _ClazzAssignmentDao by lazy {
        ClazzAssignmentDao_Repo(db, this, db.clazzAssignmentDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _CourseAssignmentSubmissionDao by lazy {
        CourseAssignmentSubmissionDao_Repo(db, this,
            db.courseAssignmentSubmissionDao(), _httpClient, clientId, _endpoint)
    }

    private val _CourseAssignmentSubmissionFileDao by lazy {
        CourseAssignmentSubmissionFileDao_Repo(db, this,
            db.courseAssignmentSubmissionFileDao(), _httpClient, clientId,
            _endpoint)
    }

    private val _CourseAssignmentMarkDao by lazy {
        CourseAssignmentMarkDao_Repo(db, this, db.courseAssignmentMarkDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _CommentsDao by lazy {
        CommentsDao_Repo(db, this, db.commentsDao(), _httpClient, clientId,
            _endpoint)
    }

    private val _SiteDao by lazy {
        SiteDao_Repo(db, this, db.siteDao(), _httpClient, clientId, _endpoint)
    }

    private val _SiteTermsDao by lazy {
        SiteTermsDao_Repo(db, this, db.siteTermsDao(), _httpClient, clientId,
            _endpoint)
    }

    private val _PersonParentJoinDao by lazy {
        PersonParentJoinDao_Repo(db, this, db.personParentJoinDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _ScopedGrantDao by lazy {
        ScopedGrantDao_Repo(db, this, db.scopedGrantDao(), _httpClient,
            clientId, _endpoint)
    }

    private val _ErrorReportDao by lazy {
        ErrorReportDao_Repo(db, this, db.errorReportDao(), _httpClient,
            clientId, _endpoint)
    }

    /**
     * Wraps personAuth2Dao. By contrast, personAuthDao has no wrapper field at all, and its
     * accessor further down throws.
     */
    private val _PersonAuth2Dao by lazy {
        PersonAuth2Dao_Repo(db, this, db.personAuth2Dao(), _httpClient,
            clientId, _endpoint)
    }

    private val _UserSessionDao by lazy {
        UserSessionDao_Repo(db, this, db.userSessionDao(), _httpClient,
            clientId, _endpoint)
    }

    private val _CoursePictureDao by lazy {
        CoursePictureDao_Repo(db, this, db.coursePictureDao(), _httpClient,
            clientId, _endpoint)
    }

    private val _ContentEntryPictureDao by lazy {
        ContentEntryPictureDao_Repo(db, this, db.contentEntryPictureDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _MessageDao by lazy {
        MessageDao_Repo(db, this, db.messageDao(), _httpClient, clientId,
            _endpoint)
    }

    private val _PeerReviewerAllocationDao by lazy {
        PeerReviewerAllocationDao_Repo(db, this,
            db.peerReviewerAllocationDao(), _httpClient, clientId, _endpoint)
    }

    private val _DiscussionPostDao by lazy {
        DiscussionPostDao_Repo(db, this, db.discussionPostDao(), _httpClient,
            clientId, _endpoint)
    }

    private val _ContentEntryVersionDao by lazy {
        ContentEntryVersionDao_Repo(db, this, db.contentEntryVersionDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _OfflineItemDao by lazy {
        OfflineItemDao_Repo(db, this, db.offlineItemDao(), _httpClient,
            clientId, _endpoint)
    }

    private val _DeletedItemDao by lazy {
        DeletedItemDao_Repo(db, this, db.deletedItemDao(), _httpClient,
            clientId, _endpoint)
    }

    private val _EnrolmentRequestDao by lazy {
        EnrolmentRequestDao_Repo(db, this, db.enrolmentRequestDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _CoursePermissionDao by lazy {
        CoursePermissionDao_Repo(db, this, db.coursePermissionDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _SystemPermissionDao by lazy {
        SystemPermissionDao_Repo(db, this, db.systemPermissionDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _CourseBlockPictureDao by lazy {
        CourseBlockPictureDao_Repo(db, this, db.courseBlockPictureDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _ContentEntryPicture2Dao by lazy {
        ContentEntryPicture2Dao_Repo(db, this, db.contentEntryPicture2Dao(),
            _httpClient, clientId, _endpoint)
    }

    private val _StudentResultDao by lazy {
        StudentResultDao_Repo(db, this, db.studentResultDao(), _httpClient,
            clientId, _endpoint)
    }

    private val _VerbLangMapEntryDao by lazy {
        VerbLangMapEntryDao_Repo(db, this, db.verbLangMapEntryDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _GroupMemberActorJoinDao by lazy {
        GroupMemberActorJoinDao_Repo(db, this, db.groupMemberActorJoinDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _ActivityLangMapEntryDao by lazy {
        ActivityLangMapEntryDao_Repo(db, this, db.activityLangMapEntryDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _ActivityInteractionDao by lazy {
        ActivityInteractionDao_Repo(db, this, db.activityInteractionDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _ActivityExtensionDao by lazy {
        ActivityExtensionDao_Repo(db, this, db.activityExtensionDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _StatementContextActivityJoinDao by lazy {
        StatementContextActivityJoinDao_Repo(db, this,
            db.statementContextActivityJoinDao(), _httpClient, clientId,
            _endpoint)
    }

    private val _XapiSessionEntityDao by lazy {
        XapiSessionEntityDao_Repo(db, this, db.xapiSessionEntityDao(),
            _httpClient, clientId, _endpoint)
    }

    private val _StatementEntityJsonDao by lazy {
        StatementEntityJsonDao_Repo(db, this, db.statementEntityJsonDao(),
            _httpClient, clientId, _endpoint)
    }

    /**
     * The passkey DAO wrapper is built the same way as the others. It receives the same shared
     * client and endpoint as every other wrapper.
     */
    private val _PersonPasskeyDao by lazy {
        PersonPasskeyDao_Repo(db, this, db.personPasskeyDao(), _httpClient,
            clientId, _endpoint)
    }

    private val _StateEntityDao by lazy {
        StateEntityDao_Repo(db, this, db.stateEntityDao(), _httpClient,
            clientId, _endpoint)
    }

    private val _StateDeleteCommandDao by lazy {
        StateDeleteCommandDao_Repo(db, this, db.stateDeleteCommandDao(),
            _httpClient, clientId, _endpoint)
    }

    /**
     * Last of the lazily built wrapper fields. A new DAO added to UmAppDatabase needs either a
     * field like this and a matching accessor override, or an accessor that throws.
     */
    private val _ClazzInviteDao by lazy {
        ClazzInviteDao_Repo(db, this, db.clazzInviteDao(), _httpClient,
            clientId, _endpoint)
    }

    /**
     * Each accessor like this returns the cached lazy wrapper. Repeated calls give the same
     * instance, and the first call pays the construction cost. The declared return type is the
     * base DAO type, so callers cannot tell a wrapper from a plain DAO.
     */
    override fun personDao(): PersonDao {
        return _PersonDao
    }

    override fun clazzDao(): ClazzDao {
        return _ClazzDao
    }

    override fun courseBlockDao(): CourseBlockDao {
        return _CourseBlockDao
    }

    override fun courseTerminologyDao(): CourseTerminologyDao {
        return _CourseTerminologyDao
    }

    override fun courseGroupSetDao(): CourseGroupSetDao {
        return _CourseGroupSetDao
    }

    override fun courseGroupMemberDao(): CourseGroupMemberDao {
        return _CourseGroupMemberDao
    }

    override fun clazzEnrolmentDao(): ClazzEnrolmentDao {
        return _ClazzEnrolmentDao
    }

    override fun leavingReasonDao(): LeavingReasonDao {
        return _LeavingReasonDao
    }

    override fun contentEntryDao(): ContentEntryDao {
        return _ContentEntryDao
    }

    /**
     * Returns the join-table wrapper. It is typed as the base join DAO, so callers need no
     * repository-specific type.
     */
    override fun contentEntryContentCategoryJoinDao(): ContentEntryContentCategoryJoinDao {
        return _ContentEntryContentCategoryJoinDao
    }

    override fun contentEntryParentChildJoinDao(): ContentEntryParentChildJoinDao {
        return _ContentEntryParentChildJoinDao
    }

    override fun contentEntryRelatedEntryJoinDao(): ContentEntryRelatedEntryJoinDao {
        return _ContentEntryRelatedEntryJoinDao
    }

    override fun contentCategorySchemaDao(): ContentCategorySchemaDao {
        return _ContentCategorySchemaDao
    }

    override fun contentCategoryDao(): ContentCategoryDao {
        return _ContentCategoryDao
    }

    override fun languageDao(): LanguageDao {
        return _LanguageDao
    }

    override fun languageVariantDao(): LanguageVariantDao {
        return _LanguageVariantDao
    }

    /**
     * Always throws IllegalStateException, because this repository keeps no wrapper for this DAO.
     * Nine accessors in this class behave this way: personAuthDao, syncNodeDao,
     * contentEntryImportJobDao, externalAppPermissionDao, outgoingReplicationDao, transferJobDao,
     * transferJobItemDao, cacheLockJoinDao and transferJobErrorDao.
     */
    override fun personAuthDao(): PersonAuthDao {
        throw IllegalStateException("PersonAuthDao is not annotated with " + "@Repository")
    }

    override fun personGroupDao(): PersonGroupDao {
        return _PersonGroupDao
    }

    override fun personGroupMemberDao(): PersonGroupMemberDao {
        return _PersonGroupMemberDao
    }

    override fun personPictureDao(): PersonPictureDao {
        return _PersonPictureDao
    }

    override fun verbDao(): VerbDao {
        return _VerbDao
    }

    override fun activityEntityDao(): ActivityEntityDao {
        return _ActivityEntityDao
    }

    override fun reportDao(): ReportDao {
        return _ReportDao
    }

    /**
     * Returns the lazily built statement wrapper. Its first call is the point at which
     * db.statementDao() is invoked.
     */
    override fun statementDao(): StatementDao {
        return _StatementDao
    }

    override fun actorDao(): ActorDao {
        return _ActorDao
    }

    override fun clazzLogAttendanceRecordDao(): ClazzLogAttendanceRecordDao {
        return _ClazzLogAttendanceRecordDao
    }

    override fun clazzLogDao(): ClazzLogDao {
        return _ClazzLogDao
    }

    override fun scheduleDao(): ScheduleDao {
        return _ScheduleDao
    }

    override fun holidayCalendarDao(): HolidayCalendarDao {
        return _HolidayCalendarDao
    }

    override fun holidayDao(): HolidayDao {
        return _HolidayDao
    }

    override fun clazzAssignmentDao(): ClazzAssignmentDao {
        return _ClazzAssignmentDao
    }

    override fun courseAssignmentSubmissionDao(): CourseAssignmentSubmissionDao {
        return _CourseAssignmentSubmissionDao
    }

    override fun courseAssignmentSubmissionFileDao(): CourseAssignmentSubmissionFileDao {
        return _CourseAssignmentSubmissionFileDao
    }

    override fun courseAssignmentMarkDao(): CourseAssignmentMarkDao {
        return _CourseAssignmentMarkDao
    }

    override fun commentsDao(): CommentsDao {
        return _CommentsDao
    }

    /**
     * Throws on every call. Code that needs this DAO cannot obtain it through the repository, even
     * though the method is declared on the database type.
     */
    override fun syncNodeDao(): SyncNodeDao {
        throw IllegalStateException("SyncNodeDao is not annotated with " + "@Repository")
    }

    /**
     * Returns the site wrapper, built with the same shared client and endpoint as the others.
     */
    override fun siteDao(): SiteDao {
        return _SiteDao
    }

    override fun siteTermsDao(): SiteTermsDao {
        return _SiteTermsDao
    }

    override fun personParentJoinDao(): PersonParentJoinDao {
        return _PersonParentJoinDao
    }

    override fun scopedGrantDao(): ScopedGrantDao {
        return _ScopedGrantDao
    }

    override fun errorReportDao(): ErrorReportDao {
        return _ErrorReportDao
    }

    override fun personAuth2Dao(): PersonAuth2Dao {
        return _PersonAuth2Dao
    }

    override fun userSessionDao(): UserSessionDao {
        return _UserSessionDao
    }

    /**
     * Throws IllegalStateException. The message is assembled by concatenating two string literals.
     */
    override fun contentEntryImportJobDao(): ContentEntryImportJobDao {
        throw IllegalStateException("ContentEntryImportJobDao is not annotated with " + "@Repository")
    }

    override fun coursePictureDao(): CoursePictureDao {
        return _CoursePictureDao
    }

    override fun contentEntryPictureDao(): ContentEntryPictureDao {
        return _ContentEntryPictureDao
    }

    override fun messageDao(): MessageDao {
        return _MessageDao
    }

    override fun peerReviewerAllocationDao(): PeerReviewerAllocationDao {
        return _PeerReviewerAllocationDao
    }

    override fun discussionPostDao(): DiscussionPostDao {
        return _DiscussionPostDao
    }

    /**
     * Throws unconditionally. The message string is split across two literals, and they join into
     * one sentence.
     */
    override fun externalAppPermissionDao(): ExternalAppPermissionDao {
        throw IllegalStateException("ExternalAppPermissionDao is not " +
                "annotated with @Repository")
    }

    override fun contentEntryVersionDao(): ContentEntryVersionDao {
        return _ContentEntryVersionDao
    }

    /**
     * Throws on every call, as do the other accessors that have no wrapper field.
     */
    override fun outgoingReplicationDao(): OutgoingReplicationDao {
        throw IllegalStateException("OutgoingReplicationDao is not " +
                "annotated with @Repository")
    }

    /**
     * Throws IllegalStateException. No wrapper for this DAO exists in this class.
     */
    override fun transferJobDao(): TransferJobDao {
        throw IllegalStateException("TransferJobDao is not annotated with" +
                " @Repository")
    }

    /**
     * Throws on every call, like transferJobDao above it.
     */
    override fun transferJobItemDao(): TransferJobItemDao {
        throw IllegalStateException("TransferJobItemDao is not annotated " +
                "with @Repository")
    }

    /**
     * Throws IllegalStateException, and its message is a single literal.
     */
    override fun cacheLockJoinDao(): CacheLockJoinDao {
        throw IllegalStateException("CacheLockJoinDao is not annotated with @Repository")
    }

    /**
     * Returns the offline-item wrapper. It is created on first use like every other wrapper.
     */
    override fun offlineItemDao(): OfflineItemDao {
        return _OfflineItemDao
    }

    override fun deletedItemDao(): DeletedItemDao {
        return _DeletedItemDao
    }

    override fun enrolmentRequestDao(): EnrolmentRequestDao {
        return _EnrolmentRequestDao
    }

    override fun coursePermissionDao(): CoursePermissionDao {
        return _CoursePermissionDao
    }

    override fun systemPermissionDao(): SystemPermissionDao {
        return _SystemPermissionDao
    }

    override fun courseBlockPictureDao(): CourseBlockPictureDao {
        return _CourseBlockPictureDao
    }

    override fun contentEntryPicture2Dao(): ContentEntryPicture2Dao {
        return _ContentEntryPicture2Dao
    }

    /**
     * Throws on every call, making it the last of the nine accessors that never return normally.
     */
    override fun transferJobErrorDao(): TransferJobErrorDao {
        throw IllegalStateException("TransferJobErrorDao is not annotated with" +
                " @Repository")
    }

    /**
     * Returns the cached student-result wrapper. Repeated calls yield the same object.
     */
    override fun studentResultDao(): StudentResultDao {
        return _StudentResultDao
    }

    override fun verbLangMapEntryDao(): VerbLangMapEntryDao {
        return _VerbLangMapEntryDao
    }

    override fun groupMemberActorJoinDao(): GroupMemberActorJoinDao {
        return _GroupMemberActorJoinDao
    }

    override fun activityLangMapEntryDao(): ActivityLangMapEntryDao {
        return _ActivityLangMapEntryDao
    }

    override fun activityInteractionDao(): ActivityInteractionDao {
        return _ActivityInteractionDao
    }

    override fun activityExtensionDao(): ActivityExtensionDao {
        return _ActivityExtensionDao
    }

    override fun statementContextActivityJoinDao(): StatementContextActivityJoinDao {
        return _StatementContextActivityJoinDao
    }

    override fun xapiSessionEntityDao(): XapiSessionEntityDao {
        return _XapiSessionEntityDao
    }

    override fun statementEntityJsonDao(): StatementEntityJsonDao {
        return _StatementEntityJsonDao
    }

    override fun personPasskeyDao(): PersonPasskeyDao {
        return _PersonPasskeyDao
    }

    override fun stateEntityDao(): StateEntityDao {
        return _StateEntityDao
    }

    override fun stateDeleteCommandDao(): StateDeleteCommandDao {
        return _StateDeleteCommandDao
    }

    /**
     * Returns the class-invite wrapper. It is the last DAO accessor, and it pairs with the final
     * lazy field above.
     */
    override fun clazzInviteDao(): ClazzInviteDao {
        return _ClazzInviteDao
    }

    /**
     * Holds a single constant, which can be reached without an instance of the repository.
     */
    companion object {

        /**
         * A const val, so the string is inlined wherever it is read. Changing it means recompiling
         * every place that reads it.
         */
        const val _DB_NAME = "UmAppDatabase"

    }

}
