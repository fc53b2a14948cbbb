/*
 * Forwards every PersonGroupMemberDao call to the wrapped _dao with the same arguments and returns
 * its result unchanged. Suspending writes run inside withRepoChangeMonitorAsync, and blocking
 * writes run inside withRepoChangeMonitor, so each can be called from its matching context. Both
 * name the same table string. Lookups skip the monitor.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.PersonGroupMember
import io.ktor.client.HttpClient

/**
 * Repository for PersonGroupMember: reads go straight to the DAO, writes are wrapped in the
 * repository change monitor for the PersonGroupMember table.
 */
class PersonGroupMemberDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: PersonGroupMemberDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String
) : PersonGroupMemberDao() {

    override suspend fun findAllGroupWherePersonIsIn(personUid: Long): List<PersonGroupMember> {
        val _result = _dao.findAllGroupWherePersonIsIn(personUid)
        return _result
    }

    /**
     * Membership is answered as the list the DAO returns, not a boolean, so the caller decides
     * from its contents.
     */
    override suspend fun checkPersonBelongsToGroup(groupUid: Long, personUid: Long): List<PersonGroupMember> {
        val _result = _dao.checkPersonBelongsToGroup(groupUid, personUid)
        return _result
    }

    /**
     * The DAO's Int becomes the value of the monitor block, so whatever moveGroupAsync reports
     * reaches the caller unchanged.
     */
    override suspend fun moveGroupAsync(personUid: Long, newGroup: Long, oldGroup: Long, changeTime: Long): Int {
        val _result = _repo.withRepoChangeMonitorAsync("PersonGroupMember") {
            _dao.moveGroupAsync(personUid, newGroup, oldGroup, changeTime)
        }
        return _result
    }

    /**
     * Nothing is returned, because the monitor block runs this update only for its effect.
     */
    override suspend fun updateGroupMemberActive(activeStatus: Boolean, personUid: Long, groupUid: Long, updateTime: Long) {
        _repo.withRepoChangeMonitorAsync("PersonGroupMember") {
            _dao.updateGroupMemberActive(activeStatus, personUid, groupUid, updateTime)
        }
    }

    /**
     * Nullable result: null is passed straight through when the DAO finds no matching person and
     * group pair.
     */
    override suspend fun findByPersonUidAndGroupUid(personUid: Long, groupUid: Long): PersonGroupMember? {
        val _result = _dao.findByPersonUidAndGroupUid(personUid, groupUid)
        return _result
    }

    /**
     * Blocking counterpart of insertAsync, so it uses the non-suspending monitor, and the Long
     * from _dao.insert passes through.
     */
    override fun insert(entity: PersonGroupMember): Long {
        val _result = _repo.withRepoChangeMonitor("PersonGroupMember") {
            _dao.insert(entity)
        }
        return _result
    }

    override suspend fun insertAsync(entity: PersonGroupMember): Long {
        val _result = _repo.withRepoChangeMonitorAsync("PersonGroupMember") {
            _dao.insertAsync(entity)
        }
        return _result
    }

    /**
     * The whole list goes to the DAO inside a single monitor call, rather than one call per
     * entity.
     */
    override fun insertList(entityList: List<PersonGroupMember>) {
        _repo.withRepoChangeMonitor("PersonGroupMember") {
            _dao.insertList(entityList)
        }
    }

    override fun update(entity: PersonGroupMember) {
        _repo.withRepoChangeMonitor("PersonGroupMember") {
            _dao.update(entity)
        }
    }
}
