/*
 * Reads a statement, a GroupMemberActorJoin and an ActorEntity from one row. Room fills each
 * embedded object on its own and leaves it null when every one of its columns is null.
 */
package com.mineza.lib.db.composites.xapi

import androidx.room.Embedded
import com.mineza.lib.db.entities.xapi.ActorEntity
import com.mineza.lib.db.entities.xapi.GroupMemberActorJoin
import com.mineza.lib.db.entities.xapi.StatementEntity

data class StatementEntityAndRelated(
    @Embedded
    var statementEntity: StatementEntity? = null,
    @Embedded
    var groupMemberActorJoin: GroupMemberActorJoin? = null,
    @Embedded
    var actorEntity: ActorEntity? = null,
)
