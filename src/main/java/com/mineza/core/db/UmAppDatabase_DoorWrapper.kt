/*
 * Presents a UmAppDatabase whose DAO accessors hand out DoorWrapper layers over the DAOs of a real
 * UmAppDatabase held in _db, while table, transaction and lifecycle calls pass straight through to
 * that real database. On construction it registers itself with DoorDatabaseWrapper under the given
 * nodeId, and then builds a NodeEventManagerAndroid over _db. Most DAOs are wrapped on first
 * request and cached for the life of this object, while ten are returned from _db without a
 * wrapper. getDaoByClass routes a KClass to the same accessors, so a lookup by type and a call by
 * method name give the same object. The wrapper has no SQLite connection of its own, and asking it
 * to create an open helper throws.
 */
package com.mineza.core.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

import com.mineza.core.db.dao.CacheLockJoinDao
import com.mineza.core.db.dao.ClazzAssignmentDao
import com.mineza.core.db.dao.ClazzAssignmentDao_DoorWrapper
import com.mineza.core.db.dao.ClazzDao
import com.mineza.core.db.dao.ClazzDao_DoorWrapper
import com.mineza.core.db.dao.ClazzEnrolmentDao
import com.mineza.core.db.dao.ClazzEnrolmentDao_DoorWrapper
import com.mineza.core.db.dao.ClazzInviteDao
import com.mineza.core.db.dao.ClazzInviteDao_DoorWrapper
import com.mineza.core.db.dao.ClazzLogAttendanceRecordDao
import com.mineza.core.db.dao.ClazzLogAttendanceRecordDao_DoorWrapper
import com.mineza.core.db.dao.ClazzLogDao
import com.mineza.core.db.dao.ClazzLogDao_DoorWrapper
import com.mineza.core.db.dao.CommentsDao
import com.mineza.core.db.dao.CommentsDao_DoorWrapper
import com.mineza.core.db.dao.ContentCategoryDao
import com.mineza.core.db.dao.ContentCategoryDao_DoorWrapper
import com.mineza.core.db.dao.ContentCategorySchemaDao
import com.mineza.core.db.dao.ContentCategorySchemaDao_DoorWrapper
import com.mineza.core.db.dao.ContentEntryContentCategoryJoinDao
import com.mineza.core.db.dao.ContentEntryContentCategoryJoinDao_DoorWrapper
import com.mineza.core.db.dao.ContentEntryDao
import com.mineza.core.db.dao.ContentEntryDao_DoorWrapper
import com.mineza.core.db.dao.ContentEntryImportJobDao
import com.mineza.core.db.dao.ContentEntryParentChildJoinDao
import com.mineza.core.db.dao.ContentEntryParentChildJoinDao_DoorWrapper
import com.mineza.core.db.dao.ContentEntryPicture2Dao
import com.mineza.core.db.dao.ContentEntryPicture2Dao_DoorWrapper
import com.mineza.core.db.dao.ContentEntryPictureDao
import com.mineza.core.db.dao.ContentEntryPictureDao_DoorWrapper
import com.mineza.core.db.dao.ContentEntryRelatedEntryJoinDao
import com.mineza.core.db.dao.ContentEntryRelatedEntryJoinDao_DoorWrapper
import com.mineza.core.db.dao.ContentEntryVersionDao
import com.mineza.core.db.dao.ContentEntryVersionDao_DoorWrapper
import com.mineza.core.db.dao.CourseAssignmentMarkDao
import com.mineza.core.db.dao.CourseAssignmentMarkDao_DoorWrapper
import com.mineza.core.db.dao.CourseAssignmentSubmissionDao
import com.mineza.core.db.dao.CourseAssignmentSubmissionDao_DoorWrapper
import com.mineza.core.db.dao.CourseAssignmentSubmissionFileDao
import com.mineza.core.db.dao.CourseAssignmentSubmissionFileDao_DoorWrapper
import com.mineza.core.db.dao.CourseBlockDao
import com.mineza.core.db.dao.CourseBlockDao_DoorWrapper
import com.mineza.core.db.dao.CourseBlockPictureDao
import com.mineza.core.db.dao.CourseBlockPictureDao_DoorWrapper
import com.mineza.core.db.dao.CourseGroupMemberDao
import com.mineza.core.db.dao.CourseGroupMemberDao_DoorWrapper
import com.mineza.core.db.dao.CourseGroupSetDao
import com.mineza.core.db.dao.CourseGroupSetDao_DoorWrapper
import com.mineza.core.db.dao.CoursePermissionDao
import com.mineza.core.db.dao.CoursePermissionDao_DoorWrapper
import com.mineza.core.db.dao.CoursePictureDao
import com.mineza.core.db.dao.CoursePictureDao_DoorWrapper
import com.mineza.core.db.dao.CourseTerminologyDao
import com.mineza.core.db.dao.CourseTerminologyDao_DoorWrapper
import com.mineza.core.db.dao.DeletedItemDao
import com.mineza.core.db.dao.DiscussionPostDao
import com.mineza.core.db.dao.DiscussionPostDao_DoorWrapper
import com.mineza.core.db.dao.EnrolmentRequestDao
import com.mineza.core.db.dao.EnrolmentRequestDao_DoorWrapper
import com.mineza.core.db.dao.ErrorReportDao
import com.mineza.core.db.dao.ErrorReportDao_DoorWrapper
import com.mineza.core.db.dao.ExternalAppPermissionDao
import com.mineza.core.db.dao.HolidayCalendarDao
import com.mineza.core.db.dao.HolidayCalendarDao_DoorWrapper
import com.mineza.core.db.dao.HolidayDao
import com.mineza.core.db.dao.HolidayDao_DoorWrapper
import com.mineza.core.db.dao.LanguageDao
import com.mineza.core.db.dao.LanguageDao_DoorWrapper
import com.mineza.core.db.dao.LanguageVariantDao
import com.mineza.core.db.dao.LanguageVariantDao_DoorWrapper
import com.mineza.core.db.dao.LeavingReasonDao
import com.mineza.core.db.dao.LeavingReasonDao_DoorWrapper
import com.mineza.core.db.dao.MessageDao
import com.mineza.core.db.dao.MessageDao_DoorWrapper
import com.mineza.core.db.dao.OfflineItemDao
import com.mineza.core.db.dao.OfflineItemDao_DoorWrapper
import com.mineza.core.db.dao.OutgoingReplicationDao
import com.mineza.core.db.dao.PeerReviewerAllocationDao
import com.mineza.core.db.dao.PeerReviewerAllocationDao_DoorWrapper
import com.mineza.core.db.dao.PersonAuth2Dao
import com.mineza.core.db.dao.PersonAuth2Dao_DoorWrapper
import com.mineza.core.db.dao.PersonAuthDao
import com.mineza.core.db.dao.PersonDao
import com.mineza.core.db.dao.PersonDao_DoorWrapper
import com.mineza.core.db.dao.PersonGroupDao
import com.mineza.core.db.dao.PersonGroupDao_DoorWrapper
import com.mineza.core.db.dao.PersonGroupMemberDao
import com.mineza.core.db.dao.PersonGroupMemberDao_DoorWrapper
import com.mineza.core.db.dao.PersonParentJoinDao
import com.mineza.core.db.dao.PersonParentJoinDao_DoorWrapper
import com.mineza.core.db.dao.PersonPasskeyDao
import com.mineza.core.db.dao.PersonPasskeyDao_DoorWrapper
import com.mineza.core.db.dao.PersonPictureDao
import com.mineza.core.db.dao.PersonPictureDao_DoorWrapper
import com.mineza.core.db.dao.ReportDao
import com.mineza.core.db.dao.ReportDao_DoorWrapper
import com.mineza.core.db.dao.ScheduleDao
import com.mineza.core.db.dao.ScheduleDao_DoorWrapper
import com.mineza.core.db.dao.ScopedGrantDao
import com.mineza.core.db.dao.ScopedGrantDao_DoorWrapper
import com.mineza.core.db.dao.SiteDao
import com.mineza.core.db.dao.SiteDao_DoorWrapper
import com.mineza.core.db.dao.SiteTermsDao
import com.mineza.core.db.dao.SiteTermsDao_DoorWrapper
import com.mineza.core.db.dao.StudentResultDao
import com.mineza.core.db.dao.StudentResultDao_DoorWrapper
import com.mineza.core.db.dao.SyncNodeDao
import com.mineza.core.db.dao.SystemPermissionDao
import com.mineza.core.db.dao.SystemPermissionDao_DoorWrapper
import com.mineza.core.db.dao.TransferJobDao
import com.mineza.core.db.dao.TransferJobErrorDao
import com.mineza.core.db.dao.TransferJobItemDao
import com.mineza.core.db.dao.UserSessionDao
import com.mineza.core.db.dao.UserSessionDao_DoorWrapper
import com.mineza.core.db.dao.xapi.ActivityEntityDao
import com.mineza.core.db.dao.xapi.ActivityEntityDao_DoorWrapper
import com.mineza.core.db.dao.xapi.ActivityExtensionDao
import com.mineza.core.db.dao.xapi.ActivityExtensionDao_DoorWrapper
import com.mineza.core.db.dao.xapi.ActivityInteractionDao
import com.mineza.core.db.dao.xapi.ActivityInteractionDao_DoorWrapper
import com.mineza.core.db.dao.xapi.ActivityLangMapEntryDao
import com.mineza.core.db.dao.xapi.ActivityLangMapEntryDao_DoorWrapper
import com.mineza.core.db.dao.xapi.ActorDao
import com.mineza.core.db.dao.xapi.ActorDao_DoorWrapper
import com.mineza.core.db.dao.xapi.GroupMemberActorJoinDao
import com.mineza.core.db.dao.xapi.GroupMemberActorJoinDao_DoorWrapper
import com.mineza.core.db.dao.xapi.StateDeleteCommandDao
import com.mineza.core.db.dao.xapi.StateDeleteCommandDao_DoorWrapper
import com.mineza.core.db.dao.xapi.StateEntityDao
import com.mineza.core.db.dao.xapi.StateEntityDao_DoorWrapper
import com.mineza.core.db.dao.xapi.StatementContextActivityJoinDao
import com.mineza.core.db.dao.xapi.StatementContextActivityJoinDao_DoorWrapper
import com.mineza.core.db.dao.xapi.StatementDao
import com.mineza.core.db.dao.xapi.StatementDao_DoorWrapper
import com.mineza.core.db.dao.xapi.StatementEntityJsonDao
import com.mineza.core.db.dao.xapi.StatementEntityJsonDao_DoorWrapper
import com.mineza.core.db.dao.xapi.VerbDao
import com.mineza.core.db.dao.xapi.VerbDao_DoorWrapper
import com.mineza.core.db.dao.xapi.VerbLangMapEntryDao
import com.mineza.core.db.dao.xapi.VerbLangMapEntryDao_DoorWrapper
import com.mineza.core.db.dao.xapi.XapiSessionEntityDao
import com.mineza.core.db.dao.xapi.XapiSessionEntityDao_DoorWrapper
import com.mineza.door.DoorDatabaseWrapper
import com.mineza.door.log.DoorLogger
import com.mineza.door.message.DoorMessageCallback
import com.mineza.door.nodeevent.NodeEventManagerAndroid
import com.mineza.door.nodeevent.NodeEventManagerCommon
import com.mineza.door.util.makeDummyInvalidationHandler

import kotlin.reflect.KClass

/**
 * Wrapper class for UmAppDatabase
 */
class UmAppDatabase_DoorWrapper(private val _db: UmAppDatabase, override val nodeId: Long, private val messageCallback: DoorMessageCallback<UmAppDatabase>, logger: DoorLogger, dbName: String): UmAppDatabase(), DoorDatabaseWrapper<UmAppDatabase> {
    /**
     * Runs after the UmAppDatabase superclass constructor. Kotlin runs initializers in declaration
     * order, so this also runs before the nodeEventManager initializer further down. That means
     * _db, this wrapper and nodeId are handed to DoorDatabaseWrapper.register before any node
     * event manager exists for this wrapper. Registration happens once for each wrapper
     * constructed, so building two wrappers over the same _db calls register twice.
     */
    init { DoorDatabaseWrapper.register(_db, this, nodeId) }


  /**
   * Overrides the name with a label built from _db's toString: a _db that prints as X gives
   * "DoorWrapper for [X]". nodeEventManager does not receive this getter's value. Inside property
   * initializers, the name dbName refers to the constructor parameter of the same name, which
   * shadows this property there, so the event manager gets the caller's raw name instead.
   */
  override   val dbName:String
        get() = "DoorWrapper for [${_db}]"

    /**
     * Every DAO field below follows this pattern. Kotlin's lazy synchronizes its first evaluation
     * by default, so each wrapper is built at most once per UmAppDatabase_DoorWrapper, even when
     * several threads ask at the same moment, and later reads return the cached instance. If the
     * initializer throws, the next read tries again. Building the wrapper is also what first calls
     * the matching accessor on _db, so no DAO is fetched from the real database until someone asks
     * for it. The wrapper is given _db, the real database, not this object.
     */
    val _PersonDao:PersonDao by lazy {
      PersonDao_DoorWrapper(_db, _db.personDao())
      }
    val _ClazzDao:ClazzDao by lazy {
      ClazzDao_DoorWrapper(_db, _db.clazzDao())
      }
    val _CourseBlockDao:CourseBlockDao by lazy {
      CourseBlockDao_DoorWrapper(_db, _db.courseBlockDao())
      }
    val _CourseTerminologyDao:CourseTerminologyDao by lazy {
      CourseTerminologyDao_DoorWrapper(_db, _db.courseTerminologyDao())
      }
    val _CourseGroupSetDao:CourseGroupSetDao by lazy {
      CourseGroupSetDao_DoorWrapper(_db, _db.courseGroupSetDao())
      }
    val _CourseGroupMemberDao:CourseGroupMemberDao by lazy {
      CourseGroupMemberDao_DoorWrapper(_db, _db.courseGroupMemberDao())
      }
    val _ClazzEnrolmentDao:ClazzEnrolmentDao by lazy {
      ClazzEnrolmentDao_DoorWrapper(_db, _db.clazzEnrolmentDao())
      }
    val _LeavingReasonDao:LeavingReasonDao by lazy {
      LeavingReasonDao_DoorWrapper(_db, _db.leavingReasonDao())
      }
    val _ContentEntryDao:ContentEntryDao by lazy {
      ContentEntryDao_DoorWrapper(_db, _db.contentEntryDao())
      }
    val _ContentEntryContentCategoryJoinDao:ContentEntryContentCategoryJoinDao by lazy {
      ContentEntryContentCategoryJoinDao_DoorWrapper(_db, _db.contentEntryContentCategoryJoinDao())
      }
    val _ContentEntryParentChildJoinDao:ContentEntryParentChildJoinDao by lazy {
      ContentEntryParentChildJoinDao_DoorWrapper(_db, _db.contentEntryParentChildJoinDao())
      }
    val _ContentEntryRelatedEntryJoinDao:ContentEntryRelatedEntryJoinDao by lazy {
      ContentEntryRelatedEntryJoinDao_DoorWrapper(_db, _db.contentEntryRelatedEntryJoinDao())
      }
    val _ContentCategorySchemaDao:ContentCategorySchemaDao by lazy {
      ContentCategorySchemaDao_DoorWrapper(_db, _db.contentCategorySchemaDao())
      }
    val _ContentCategoryDao:ContentCategoryDao by lazy {
      ContentCategoryDao_DoorWrapper(_db, _db.contentCategoryDao())
      }
    val _LanguageDao:LanguageDao by lazy {
      LanguageDao_DoorWrapper(_db, _db.languageDao())
      }
    val _LanguageVariantDao:LanguageVariantDao by lazy {
      LanguageVariantDao_DoorWrapper(_db, _db.languageVariantDao())
      }
    val _PersonGroupDao:PersonGroupDao by lazy {
      PersonGroupDao_DoorWrapper(_db, _db.personGroupDao())
      }
    /**
     * Built the same way as every other cached wrapper. Whether a wrapped or a direct DAO is used
     * makes no difference to which database the rows live in, because every wrapper is constructed
     * over _db.
     */
    val _PersonGroupMemberDao:PersonGroupMemberDao by lazy {
      PersonGroupMemberDao_DoorWrapper(_db, _db.personGroupMemberDao())
      }
    val _PersonPictureDao:PersonPictureDao by lazy {
      PersonPictureDao_DoorWrapper(_db, _db.personPictureDao())
      }
    val _VerbDao:VerbDao by lazy {
      VerbDao_DoorWrapper(_db, _db.verbDao())
      }
    val _ActivityEntityDao:ActivityEntityDao by lazy {
      ActivityEntityDao_DoorWrapper(_db, _db.activityEntityDao())
      }
    val _ReportDao:ReportDao by lazy {
      ReportDao_DoorWrapper(_db, _db.reportDao())
      }
    val _StatementDao:StatementDao by lazy {
      StatementDao_DoorWrapper(_db, _db.statementDao())
      }
    val _ActorDao:ActorDao by lazy {
      ActorDao_DoorWrapper(_db, _db.actorDao())
      }
    val _ClazzLogAttendanceRecordDao:ClazzLogAttendanceRecordDao by lazy {
      ClazzLogAttendanceRecordDao_DoorWrapper(_db, _db.clazzLogAttendanceRecordDao())
      }
    val _ClazzLogDao:ClazzLogDao by lazy {
      ClazzLogDao_DoorWrapper(_db, _db.clazzLogDao())
      }
    val _ScheduleDao:ScheduleDao by lazy {
      ScheduleDao_DoorWrapper(_db, _db.scheduleDao())
      }
    val _HolidayCalendarDao:HolidayCalendarDao by lazy {
      HolidayCalendarDao_DoorWrapper(_db, _db.holidayCalendarDao())
      }
    val _HolidayDao:HolidayDao by lazy {
      HolidayDao_DoorWrapper(_db, _db.holidayDao())
      }
    val _ClazzAssignmentDao:ClazzAssignmentDao by lazy {
      ClazzAssignmentDao_DoorWrapper(_db, _db.clazzAssignmentDao())
      }
    val _CourseAssignmentSubmissionDao:CourseAssignmentSubmissionDao by lazy {
      CourseAssignmentSubmissionDao_DoorWrapper(_db, _db.courseAssignmentSubmissionDao())
      }
    val _CourseAssignmentSubmissionFileDao:CourseAssignmentSubmissionFileDao by lazy {
      CourseAssignmentSubmissionFileDao_DoorWrapper(_db, _db.courseAssignmentSubmissionFileDao())
      }
    val _CourseAssignmentMarkDao:CourseAssignmentMarkDao by lazy {
      CourseAssignmentMarkDao_DoorWrapper(_db, _db.courseAssignmentMarkDao())
      }
    val _CommentsDao:CommentsDao by lazy {
      CommentsDao_DoorWrapper(_db, _db.commentsDao())
      }
    val _SiteDao:SiteDao by lazy {
      SiteDao_DoorWrapper(_db, _db.siteDao())
      }
    val _SiteTermsDao:SiteTermsDao by lazy {
      SiteTermsDao_DoorWrapper(_db, _db.siteTermsDao())
      }
    val _PersonParentJoinDao:PersonParentJoinDao by lazy {
      PersonParentJoinDao_DoorWrapper(_db, _db.personParentJoinDao())
      }
    val _ScopedGrantDao:ScopedGrantDao by lazy {
      ScopedGrantDao_DoorWrapper(_db, _db.scopedGrantDao())
      }
    val _ErrorReportDao:ErrorReportDao by lazy {
      ErrorReportDao_DoorWrapper(_db, _db.errorReportDao())
      }
    /**
     * PersonAuth2Dao is wrapped like the rest. PersonAuthDao has no field here and is taken from
     * _db on every call to personAuthDao().
     */
    val _PersonAuth2Dao:PersonAuth2Dao by lazy {
      PersonAuth2Dao_DoorWrapper(_db, _db.personAuth2Dao())
      }
    val _UserSessionDao:UserSessionDao by lazy {
      UserSessionDao_DoorWrapper(_db, _db.userSessionDao())
      }
    val _CoursePictureDao:CoursePictureDao by lazy {
      CoursePictureDao_DoorWrapper(_db, _db.coursePictureDao())
      }
    val _ContentEntryPictureDao:ContentEntryPictureDao by lazy {
      ContentEntryPictureDao_DoorWrapper(_db, _db.contentEntryPictureDao())
      }
    val _MessageDao:MessageDao by lazy {
      MessageDao_DoorWrapper(_db, _db.messageDao())
      }
    val _PeerReviewerAllocationDao:PeerReviewerAllocationDao by lazy {
      PeerReviewerAllocationDao_DoorWrapper(_db, _db.peerReviewerAllocationDao())
      }
    val _DiscussionPostDao:DiscussionPostDao by lazy {
      DiscussionPostDao_DoorWrapper(_db, _db.discussionPostDao())
      }
    val _ContentEntryVersionDao:ContentEntryVersionDao by lazy {
      ContentEntryVersionDao_DoorWrapper(_db, _db.contentEntryVersionDao())
      }
    val _OfflineItemDao:OfflineItemDao by lazy {
      OfflineItemDao_DoorWrapper(_db, _db.offlineItemDao())
      }
    val _EnrolmentRequestDao:EnrolmentRequestDao by lazy {
      EnrolmentRequestDao_DoorWrapper(_db, _db.enrolmentRequestDao())
      }
    val _CoursePermissionDao:CoursePermissionDao by lazy {
      CoursePermissionDao_DoorWrapper(_db, _db.coursePermissionDao())
      }
    val _SystemPermissionDao:SystemPermissionDao by lazy {
      SystemPermissionDao_DoorWrapper(_db, _db.systemPermissionDao())
      }
    val _CourseBlockPictureDao:CourseBlockPictureDao by lazy {
      CourseBlockPictureDao_DoorWrapper(_db, _db.courseBlockPictureDao())
      }
    val _ContentEntryPicture2Dao:ContentEntryPicture2Dao by lazy {
      ContentEntryPicture2Dao_DoorWrapper(_db, _db.contentEntryPicture2Dao())
      }
    val _StudentResultDao:StudentResultDao by lazy {
      StudentResultDao_DoorWrapper(_db, _db.studentResultDao())
      }
    val _VerbLangMapEntryDao:VerbLangMapEntryDao by lazy {
      VerbLangMapEntryDao_DoorWrapper(_db, _db.verbLangMapEntryDao())
      }
    val _GroupMemberActorJoinDao:GroupMemberActorJoinDao by lazy {
      GroupMemberActorJoinDao_DoorWrapper(_db, _db.groupMemberActorJoinDao())
      }
    val _ActivityLangMapEntryDao:ActivityLangMapEntryDao by lazy {
      ActivityLangMapEntryDao_DoorWrapper(_db, _db.activityLangMapEntryDao())
      }
    val _ActivityInteractionDao:ActivityInteractionDao by lazy {
      ActivityInteractionDao_DoorWrapper(_db, _db.activityInteractionDao())
      }
    val _ActivityExtensionDao:ActivityExtensionDao by lazy {
      ActivityExtensionDao_DoorWrapper(_db, _db.activityExtensionDao())
      }
    val _StatementContextActivityJoinDao:StatementContextActivityJoinDao by lazy {
      StatementContextActivityJoinDao_DoorWrapper(_db, _db.statementContextActivityJoinDao())
      }
    val _XapiSessionEntityDao:XapiSessionEntityDao by lazy {
      XapiSessionEntityDao_DoorWrapper(_db, _db.xapiSessionEntityDao())
      }
    val _StatementEntityJsonDao:StatementEntityJsonDao by lazy {
      StatementEntityJsonDao_DoorWrapper(_db, _db.statementEntityJsonDao())
      }
    val _PersonPasskeyDao:PersonPasskeyDao by lazy {
      PersonPasskeyDao_DoorWrapper(_db, _db.personPasskeyDao())
      }
    val _StateEntityDao:StateEntityDao by lazy {
      StateEntityDao_DoorWrapper(_db, _db.stateEntityDao())
      }
    val _StateDeleteCommandDao:StateDeleteCommandDao by lazy {
      StateDeleteCommandDao_DoorWrapper(_db, _db.stateDeleteCommandDao())
      }
    /**
     * Last of the 66 cached wrappers. Together with the ten DAOs handed out directly, they account
     * for all 76 accessors below. A new wrapped DAO needs a field of this shape, an accessor
     * returning it and a branch in getDaoByClass.
     */
    val _ClazzInviteDao:ClazzInviteDao by lazy {
      ClazzInviteDao_DoorWrapper(_db, _db.clazzInviteDao())
      }

    /**
     * Reads are forwarded to _db, so table observers registered through this wrapper attach to the
     * real database's tracker, the one tied to _db's tables. The object produced by
     * createInvalidationTracker further down is not what this getter returns.
     */
    override val invalidationTracker: InvalidationTracker
        get() = _db.invalidationTracker

    /**
     * Built eagerly during construction, after the init block has already registered the wrapper.
     * It receives _db rather than this wrapper, plus the message callback, the logger and the
     * dbName constructor argument. The logger is a plain constructor parameter and is only used
     * here. Each wrapper instance owns its own manager, so two wrappers over one _db create two
     * separate managers.
     */
    override val nodeEventManager : NodeEventManagerCommon<UmAppDatabase>  = NodeEventManagerAndroid(_db, messageCallback, logger, dbName)
    /**
     * Return real database object
     */
    override val realDatabase: RoomDatabase
        get() = _db

    /**
     * Return DoorWrapper for the given DAO
     */
    override fun personDao(): PersonDao = _PersonDao
    /**
     * Each accessor from here on, except those marked as direct, returns its cached wrapper field.
     * The first call of an accessor is what triggers that field's lazy construction, and repeated
     * calls return the same object.
     */
    override fun clazzDao(): ClazzDao = _ClazzDao
    override fun courseBlockDao(): CourseBlockDao = _CourseBlockDao
    override fun courseTerminologyDao(): CourseTerminologyDao = _CourseTerminologyDao
    override fun courseGroupSetDao(): CourseGroupSetDao = _CourseGroupSetDao
    override fun courseGroupMemberDao(): CourseGroupMemberDao = _CourseGroupMemberDao
    override fun clazzEnrolmentDao(): ClazzEnrolmentDao = _ClazzEnrolmentDao
    override fun leavingReasonDao(): LeavingReasonDao = _LeavingReasonDao
    override fun contentEntryDao(): ContentEntryDao = _ContentEntryDao
    override fun contentEntryContentCategoryJoinDao(): ContentEntryContentCategoryJoinDao = _ContentEntryContentCategoryJoinDao
    override fun contentEntryParentChildJoinDao(): ContentEntryParentChildJoinDao = _ContentEntryParentChildJoinDao
    override fun contentEntryRelatedEntryJoinDao(): ContentEntryRelatedEntryJoinDao = _ContentEntryRelatedEntryJoinDao
    override fun contentCategorySchemaDao(): ContentCategorySchemaDao = _ContentCategorySchemaDao
    override fun contentCategoryDao(): ContentCategoryDao = _ContentCategoryDao
    override fun languageDao(): LanguageDao = _LanguageDao
    override fun languageVariantDao(): LanguageVariantDao = _LanguageVariantDao
    /**
     * One of ten accessors that skip wrapping. On every call it returns whatever
     * _db.personAuthDao() returns, with no field caching the result. Whatever the DoorWrapper
     * layer adds around the other DAOs is therefore not applied to this one.
     */
    override fun personAuthDao(): PersonAuthDao = _db.personAuthDao()
    override fun personGroupDao(): PersonGroupDao = _PersonGroupDao
    override fun personGroupMemberDao(): PersonGroupMemberDao = _PersonGroupMemberDao
    override fun personPictureDao(): PersonPictureDao = _PersonPictureDao
    override fun verbDao(): VerbDao = _VerbDao
    override fun activityEntityDao(): ActivityEntityDao = _ActivityEntityDao
    override fun reportDao(): ReportDao = _ReportDao
    override fun statementDao(): StatementDao = _StatementDao
    override fun actorDao(): ActorDao = _ActorDao
    override fun clazzLogAttendanceRecordDao(): ClazzLogAttendanceRecordDao = _ClazzLogAttendanceRecordDao
    override fun clazzLogDao(): ClazzLogDao = _ClazzLogDao
    override fun scheduleDao(): ScheduleDao = _ScheduleDao
    override fun holidayCalendarDao(): HolidayCalendarDao = _HolidayCalendarDao
    override fun holidayDao(): HolidayDao = _HolidayDao
    override fun clazzAssignmentDao(): ClazzAssignmentDao = _ClazzAssignmentDao
    override fun courseAssignmentSubmissionDao(): CourseAssignmentSubmissionDao = _CourseAssignmentSubmissionDao
    override fun courseAssignmentSubmissionFileDao(): CourseAssignmentSubmissionFileDao = _CourseAssignmentSubmissionFileDao
    override fun courseAssignmentMarkDao(): CourseAssignmentMarkDao = _CourseAssignmentMarkDao
    override fun commentsDao(): CommentsDao = _CommentsDao
    /**
     * Comes directly from _db, like personAuthDao(). Whether repeated calls share one instance
     * depends on _db's own accessor, not on this class.
     */
    override fun syncNodeDao(): SyncNodeDao = _db.syncNodeDao()
    override fun siteDao(): SiteDao = _SiteDao
    override fun siteTermsDao(): SiteTermsDao = _SiteTermsDao
    override fun personParentJoinDao(): PersonParentJoinDao = _PersonParentJoinDao
    override fun scopedGrantDao(): ScopedGrantDao = _ScopedGrantDao
    override fun errorReportDao(): ErrorReportDao = _ErrorReportDao
    override fun personAuth2Dao(): PersonAuth2Dao = _PersonAuth2Dao
    override fun userSessionDao(): UserSessionDao = _UserSessionDao
    /**
     * Also returned from _db without a wrapper.
     */
    override fun contentEntryImportJobDao(): ContentEntryImportJobDao = _db.contentEntryImportJobDao()
    override fun coursePictureDao(): CoursePictureDao = _CoursePictureDao
    override fun contentEntryPictureDao(): ContentEntryPictureDao = _ContentEntryPictureDao
    override fun messageDao(): MessageDao = _MessageDao
    override fun peerReviewerAllocationDao(): PeerReviewerAllocationDao = _PeerReviewerAllocationDao
    override fun discussionPostDao(): DiscussionPostDao = _DiscussionPostDao
    /**
     * Direct from _db, with no cached field and no wrapper class imported for it.
     */
    override fun externalAppPermissionDao(): ExternalAppPermissionDao = _db.externalAppPermissionDao()
    override fun contentEntryVersionDao(): ContentEntryVersionDao = _ContentEntryVersionDao
    /**
     * This accessor and the next three (transferJobDao, transferJobItemDao and cacheLockJoinDao)
     * form a run of four direct pass-throughs to _db. None of them has a DoorWrapper class
     * imported or a field in this class.
     */
    override fun outgoingReplicationDao(): OutgoingReplicationDao = _db.outgoingReplicationDao()
    override fun transferJobDao(): TransferJobDao = _db.transferJobDao()
    override fun transferJobItemDao(): TransferJobItemDao = _db.transferJobItemDao()
    override fun cacheLockJoinDao(): CacheLockJoinDao = _db.cacheLockJoinDao()
    /**
     * offlineItemDao sits among direct accessors but returns its cached wrapper field. When
     * editing this block, check each line's right-hand side rather than relying on its neighbours.
     */
    override fun offlineItemDao(): OfflineItemDao = _OfflineItemDao
    /**
     * Direct from _db.
     */
    override fun deletedItemDao(): DeletedItemDao = _db.deletedItemDao()
    override fun enrolmentRequestDao(): EnrolmentRequestDao = _EnrolmentRequestDao
    override fun coursePermissionDao(): CoursePermissionDao = _CoursePermissionDao
    override fun systemPermissionDao(): SystemPermissionDao = _SystemPermissionDao
    override fun courseBlockPictureDao(): CourseBlockPictureDao = _CourseBlockPictureDao
    override fun contentEntryPicture2Dao(): ContentEntryPicture2Dao = _ContentEntryPicture2Dao
    /**
     * The last of the ten direct accessors. Every accessor after this returns a cached wrapper.
     */
    override fun transferJobErrorDao(): TransferJobErrorDao = _db.transferJobErrorDao()
    override fun studentResultDao(): StudentResultDao = _StudentResultDao
    override fun verbLangMapEntryDao(): VerbLangMapEntryDao = _VerbLangMapEntryDao
    override fun groupMemberActorJoinDao(): GroupMemberActorJoinDao = _GroupMemberActorJoinDao
    override fun activityLangMapEntryDao(): ActivityLangMapEntryDao = _ActivityLangMapEntryDao
    override fun activityInteractionDao(): ActivityInteractionDao = _ActivityInteractionDao
    override fun activityExtensionDao(): ActivityExtensionDao = _ActivityExtensionDao
    override fun statementContextActivityJoinDao(): StatementContextActivityJoinDao = _StatementContextActivityJoinDao
    override fun xapiSessionEntityDao(): XapiSessionEntityDao = _XapiSessionEntityDao
    override fun statementEntityJsonDao(): StatementEntityJsonDao = _StatementEntityJsonDao
    override fun personPasskeyDao(): PersonPasskeyDao = _PersonPasskeyDao
    override fun stateEntityDao(): StateEntityDao = _StateEntityDao
    override fun stateDeleteCommandDao(): StateDeleteCommandDao = _StateDeleteCommandDao
    /**
     * Final accessor, returning the cached ClazzInviteDao wrapper. It is also the last key matched
     * in getDaoByClass.
     */
    override fun clazzInviteDao(): ClazzInviteDao = _ClazzInviteDao

    /**
     * Clear all tables
     */
    override fun clearAllTables() {
        // Delegates to _db, so the real database's tables are emptied for every holder of that
        // instance, not only for users of this wrapper. The wrapper keeps no row data of its own,
        // only DAO objects, so nothing here needs resetting afterwards.
        _db.clearAllTables()
    }


    override fun runInTransaction(runnable: Runnable) {
        // The runnable runs inside _db's transaction, not in any transaction of this object,
        // because the wrapper has no connection of its own to open one on.
        _db.runInTransaction(runnable)
    }

    override fun close() {
        // Closes the real database, not just this view of it, so every other user of the same _db
        // instance is affected too. The cached DAO wrappers and nodeEventManager are not released
        // by this method and stay referenced by the wrapper.
        _db.close()
    }


    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Room's init(DatabaseConfiguration) calls createOpenHelper, so this class cannot be set
        // up as a standalone Room database. It has to be constructed over an already-built _db,
        // and all SQL goes through that database.
        throw IllegalAccessException("Cannot use open helper on repository")
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        // Supplies makeDummyInvalidationHandler(this) to any caller of this factory method. The
        // invalidationTracker getter above does not use it and returns _db's tracker instead.
        return makeDummyInvalidationHandler(this)
    }



  /**
   * Maps a DAO class to its accessor. The match is by exact KClass equality, so a subclass or
   * implementation class passed in will not match and falls through to IllegalArgumentException.
   * Each branch goes through the accessor methods, so callers get the same wrapped or direct
   * instance as calling the method by name. A DAO added to the database needs an entry both here
   * and among the accessors above.
   */
  override fun <T : Any> getDaoByClass(daoClass: KClass<T>): T {
        // The when expression has type Any, and the trailing cast to T cannot be checked at run
        // time because T is erased. The result is therefore only as correct as each branch's
        // pairing of key and accessor. A branch that returned a different DAO would show up as a
        // ClassCastException where the caller uses the value, not inside this method.
        return when(daoClass) {
                // Example: getDaoByClass(PersonDao::class) matches here and calls personDao(),
                // which returns _PersonDao. The first such call builds PersonDao_DoorWrapper(_db,
                // _db.personDao()), and every later lookup, by class or by method, returns that
                // same object.
                PersonDao::class -> personDao()
                 ClazzDao::class -> clazzDao()
                 CourseBlockDao::class -> courseBlockDao()
                 CourseTerminologyDao::class -> courseTerminologyDao()
                 CourseGroupSetDao::class -> courseGroupSetDao()
                 CourseGroupMemberDao::class -> courseGroupMemberDao()
                 ClazzEnrolmentDao::class -> clazzEnrolmentDao()
                 LeavingReasonDao::class -> leavingReasonDao()
                 ContentEntryDao::class -> contentEntryDao()
                 ContentEntryContentCategoryJoinDao::class -> contentEntryContentCategoryJoinDao()
                 ContentEntryParentChildJoinDao::class -> contentEntryParentChildJoinDao()
                 ContentEntryRelatedEntryJoinDao::class -> contentEntryRelatedEntryJoinDao()
                 ContentCategorySchemaDao::class -> contentCategorySchemaDao()
                 ContentCategoryDao::class -> contentCategoryDao()
                 LanguageDao::class -> languageDao()
                 LanguageVariantDao::class -> languageVariantDao()
                 // PersonAuthDao maps to a direct accessor, so this lookup returns
                 // _db.personAuthDao() without a wrapper, exactly as calling personAuthDao()
                 // would.
                 PersonAuthDao::class -> personAuthDao()
                 PersonGroupDao::class -> personGroupDao()
                 PersonGroupMemberDao::class -> personGroupMemberDao()
                 PersonPictureDao::class -> personPictureDao()
                 VerbDao::class -> verbDao()
                 ActivityEntityDao::class -> activityEntityDao()
                 ReportDao::class -> reportDao()
                 StatementDao::class -> statementDao()
                 ActorDao::class -> actorDao()
                 ClazzLogAttendanceRecordDao::class -> clazzLogAttendanceRecordDao()
                 ClazzLogDao::class -> clazzLogDao()
                 ScheduleDao::class -> scheduleDao()
                 HolidayCalendarDao::class -> holidayCalendarDao()
                 HolidayDao::class -> holidayDao()
                 ClazzAssignmentDao::class -> clazzAssignmentDao()
                 CourseAssignmentSubmissionDao::class -> courseAssignmentSubmissionDao()
                 CourseAssignmentSubmissionFileDao::class -> courseAssignmentSubmissionFileDao()
                 CourseAssignmentMarkDao::class -> courseAssignmentMarkDao()
                 CommentsDao::class -> commentsDao()
                 // SyncNodeDao likewise resolves to _db's own DAO, with no wrapper around it.
                 SyncNodeDao::class -> syncNodeDao()
                 SiteDao::class -> siteDao()
                 SiteTermsDao::class -> siteTermsDao()
                 PersonParentJoinDao::class -> personParentJoinDao()
                 ScopedGrantDao::class -> scopedGrantDao()
                 ErrorReportDao::class -> errorReportDao()
                 PersonAuth2Dao::class -> personAuth2Dao()
                 UserSessionDao::class -> userSessionDao()
                 // Direct: ContentEntryImportJobDao comes from _db.
                 ContentEntryImportJobDao::class -> contentEntryImportJobDao()
                 CoursePictureDao::class -> coursePictureDao()
                 ContentEntryPictureDao::class -> contentEntryPictureDao()
                 MessageDao::class -> messageDao()
                 PeerReviewerAllocationDao::class -> peerReviewerAllocationDao()
                 DiscussionPostDao::class -> discussionPostDao()
                 // Direct: ExternalAppPermissionDao comes from _db.
                 ExternalAppPermissionDao::class -> externalAppPermissionDao()
                 ContentEntryVersionDao::class -> contentEntryVersionDao()
                 // This key and the next three (TransferJobDao, TransferJobItemDao and
                 // CacheLockJoinDao) resolve to DAOs taken straight from _db.
                 OutgoingReplicationDao::class -> outgoingReplicationDao()
                 TransferJobDao::class -> transferJobDao()
                 TransferJobItemDao::class -> transferJobItemDao()
                 CacheLockJoinDao::class -> cacheLockJoinDao()
                 // OfflineItemDao sits between direct entries but still resolves to its cached
                 // wrapper.
                 OfflineItemDao::class -> offlineItemDao()
                 // Direct: DeletedItemDao comes from _db.
                 DeletedItemDao::class -> deletedItemDao()
                 EnrolmentRequestDao::class -> enrolmentRequestDao()
                 CoursePermissionDao::class -> coursePermissionDao()
                 SystemPermissionDao::class -> systemPermissionDao()
                 CourseBlockPictureDao::class -> courseBlockPictureDao()
                 ContentEntryPicture2Dao::class -> contentEntryPicture2Dao()
                 // TransferJobErrorDao is the last key in this when that returns a DAO taken
                 // straight from _db. Every key after it yields a cached wrapper.
                 TransferJobErrorDao::class -> transferJobErrorDao()
                 StudentResultDao::class -> studentResultDao()
                 VerbLangMapEntryDao::class -> verbLangMapEntryDao()
                 GroupMemberActorJoinDao::class -> groupMemberActorJoinDao()
                 ActivityLangMapEntryDao::class -> activityLangMapEntryDao()
                 ActivityInteractionDao::class -> activityInteractionDao()
                 ActivityExtensionDao::class -> activityExtensionDao()
                 StatementContextActivityJoinDao::class -> statementContextActivityJoinDao()
                 XapiSessionEntityDao::class -> xapiSessionEntityDao()
                 StatementEntityJsonDao::class -> statementEntityJsonDao()
                 PersonPasskeyDao::class -> personPasskeyDao()
                 StateEntityDao::class -> stateEntityDao()
                 StateDeleteCommandDao::class -> stateDeleteCommandDao()
                 // Last listed key before the fallback. The function never returns null: a key
                 // matching no branch always throws IllegalArgumentException, so a caller probing
                 // for a DAO that may not exist has to catch that exception.
                 ClazzInviteDao::class -> clazzInviteDao()
         else -> throw IllegalArgumentException("No such DAO on this DB")
        } as T
    }
}
