/*
 * Describes UmAppDatabase to door: the names of its tables, the class it stands for, its version,
 * and which tables take part in replication. The replication map is keyed by an integer table id.
 * A lookup of id 42, for example, gives the name ContentEntry and ContentEntry.serializer(), which
 * encodes and decodes that table's rows. Only 36 of the 68 tables have an id. Looking up any other
 * key in the map gives null.
 */
package com.mineza.core.db

import com.mineza.door.ext.DoorDatabaseMetadata
import com.mineza.door.replication.ReplicationEntityMetaData
import com.mineza.lib.db.entities.Clazz
import com.mineza.lib.db.entities.ClazzAssignment
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.ClazzInvite
import com.mineza.lib.db.entities.ClazzLog
import com.mineza.lib.db.entities.Comments
import com.mineza.lib.db.entities.ContentEntry
import com.mineza.lib.db.entities.ContentEntryPicture2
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
import com.mineza.lib.db.entities.Language
import com.mineza.lib.db.entities.LeavingReason
import com.mineza.lib.db.entities.PeerReviewerAllocation
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonParentJoin
import com.mineza.lib.db.entities.PersonPicture
import com.mineza.lib.db.entities.Site
import com.mineza.lib.db.entities.SiteTerms
import com.mineza.lib.db.entities.StudentResult
import com.mineza.lib.db.entities.SystemPermission
import com.mineza.lib.db.entities.xapi.ActorEntity
import com.mineza.lib.db.entities.xapi.GroupMemberActorJoin
import com.mineza.lib.db.entities.xapi.StateEntity
import com.mineza.lib.db.entities.xapi.StatementEntity
import com.mineza.lib.db.entities.xapi.XapiSessionEntity
import kotlin.LazyThreadSafetyMode
import kotlin.reflect.KClass

/**
 * What door needs to know of UmAppDatabase: its tables, and for each table id that a server sends, the
 * entity that a received row is decoded to and stored in.
 */
class UmAppDatabase_DoorMetadata : DoorDatabaseMetadata<UmAppDatabase>() {

    override val allTables: List<String> = listOf(
        "ActivityEntity", "ActivityExtensionEntity", "ActivityInteractionEntity", "ActivityLangMapEntry",
        "ActorEntity", "CacheLockJoin", "Clazz", "ClazzAssignment", "ClazzEnrolment", "ClazzInvite", "ClazzLog",
        "ClazzLogAttendanceRecord", "Comments", "ContentCategory", "ContentCategorySchema", "ContentEntry",
        "ContentEntryContentCategoryJoin", "ContentEntryPicture", "ContentEntryPicture2",
        "ContentEntryRelatedEntryJoin", "ContentEntryVersion", "CourseAssignmentMark",
        "CourseAssignmentSubmission", "CourseBlock", "CourseBlockPicture", "CourseGroupMember",
        "CourseGroupSet", "CoursePermission", "CoursePicture", "CourseTerminology", "DeletedItem",
        "DiscussionPost", "EnrolmentRequest", "ErrorReport", "GroupMemberActorJoin", "Holiday", "HolidayCalendar",
        "Language", "LanguageVariant", "LeavingReason", "Message", "OutgoingReplication",
        "PeerReviewerAllocation", "Person", "PersonAuth", "PersonAuth2", "PersonGroup", "PersonGroupMember",
        "PersonParentJoin", "PersonPasskey", "PersonPicture", "Report", "Schedule", "ScopedGrant", "Site",
        "SiteTerms", "StateDeleteCommand", "StateEntity", "StatementEntity", "StatementEntityJson",
        "StudentResult", "SystemPermission", "TransferJobError", "TransferJobItem", "UserSession", "VerbEntity",
        "VerbLangMapEntry", "XapiSessionEntity")

    /**
     * LazyThreadSafetyMode.NONE adds no locking: the map is built without synchronization on first
     * read and reused afterwards. Each key repeats the id passed as the first
     * ReplicationEntityMetaData argument, so the two must be changed together. mapOf keeps
     * insertion order, so iteration follows ascending ids.
     */
    override val replicateEntities: Map<Int, ReplicationEntityMetaData> by lazy(LazyThreadSafetyMode.NONE) {
        // Each entry pairs an id with the table name and the kotlinx serializer of the entity
        // class. For example, id 9 gives the name Person and Person.serializer().
        mapOf(
            6 to ReplicationEntityMetaData(6, "Clazz", Clazz.serializer()),
            9 to ReplicationEntityMetaData(9, "Person", Person.serializer()),
            13 to ReplicationEntityMetaData(13, "Language", Language.serializer()),
            14 to ReplicationEntityMetaData(14, "ClazzLog", ClazzLog.serializer()),
            42 to ReplicationEntityMetaData(42, "ContentEntry", ContentEntry.serializer()),
            50 to ReplicationEntityMetaData(50, "PersonPicture", PersonPicture.serializer()),
            60 to ReplicationEntityMetaData(60, "StatementEntity", StatementEntity.serializer()),
            65 to ReplicationEntityMetaData(65, "ClazzEnrolment", ClazzEnrolment.serializer()),
            68 to ReplicationEntityMetaData(68, "ActorEntity", ActorEntity.serializer()),
            121 to ReplicationEntityMetaData(121, "StudentResult", StudentResult.serializer()),
            124 to ReplicationEntityMetaData(124, "CourseBlock", CourseBlock.serializer()),
            125 to ReplicationEntityMetaData(125, "CoursePicture", CoursePicture.serializer()),
            132 to ReplicationEntityMetaData(132, "DiscussionPost", DiscussionPost.serializer()),
            140 to ReplicationEntityMetaData(140, "PeerReviewerAllocation", PeerReviewerAllocation.serializer()),
            189 to ReplicationEntityMetaData(189, "Site", Site.serializer()),
            208 to ReplicationEntityMetaData(208, "Comments", Comments.serializer()),
            242 to ReplicationEntityMetaData(242, "CourseGroupSet", CourseGroupSet.serializer()),
            243 to ReplicationEntityMetaData(243, "CourseGroupMember", CourseGroupMember.serializer()),
            272 to ReplicationEntityMetaData(272, "SiteTerms", SiteTerms.serializer()),
            410 to ReplicationEntityMetaData(410, "LeavingReason", LeavingReason.serializer()),
            450 to ReplicationEntityMetaData(450, "CourseTerminology", CourseTerminology.serializer()),
            512 to ReplicationEntityMetaData(512, "PersonParentJoin", PersonParentJoin.serializer()),
            520 to ReplicationEntityMetaData(520, "ClazzAssignment", ClazzAssignment.serializer()),
            521 to ReplicationEntityMetaData(521, "ClazzInvite", ClazzInvite.serializer()),
            522 to ReplicationEntityMetaData(522, "CourseAssignmentSubmission", CourseAssignmentSubmission.serializer()),
            523 to ReplicationEntityMetaData(523, "CourseAssignmentMark", CourseAssignmentMark.serializer()),
            738 to ReplicationEntityMetaData(738, "ContentEntryVersion", ContentEntryVersion.serializer()),
            999 to ReplicationEntityMetaData(999, "DeletedItem", DeletedItem.serializer()),
            3289 to ReplicationEntityMetaData(3289, "StateEntity", StateEntity.serializer()),
            4232 to ReplicationEntityMetaData(4232, "GroupMemberActorJoin", GroupMemberActorJoin.serializer()),
            6677 to ReplicationEntityMetaData(6677, "CourseBlockPicture", CourseBlockPicture.serializer()),
            6678 to ReplicationEntityMetaData(6678, "ContentEntryPicture2", ContentEntryPicture2.serializer()),
            10011 to ReplicationEntityMetaData(10011, "SystemPermission", SystemPermission.serializer()),
            10012 to ReplicationEntityMetaData(10012, "CoursePermission", CoursePermission.serializer()),
            10070 to ReplicationEntityMetaData(10070, "EnrolmentRequest", EnrolmentRequest.serializer()),
            400122 to ReplicationEntityMetaData(400122, "XapiSessionEntity", XapiSessionEntity.serializer())
        )
    }

    /**
     * A getter rather than a stored field, returning the same class literal each time it is read.
     */
    override val dbClass: KClass<UmAppDatabase>
        get() = UmAppDatabase::class

    /**
     * No read-only wrapper is generated for UmAppDatabase.
     */
    override val hasReadOnlyWrapper: Boolean = false

    override val version: Int = 1
}
