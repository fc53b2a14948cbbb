/*
 * Declares the Room queries and inserts for ContentEntryRelatedEntryJoin rows, each of which pairs
 * two content entry uids with a language uid. The reads work in two ways. findPrimaryByTranslation
 * searches only the related side. The two translation listings match an entry on either side and
 * add the language through a LEFT JOIN on cerejRelLanguageUid. The list and paging listings share
 * one WHERE and ORDER BY, and differ only in the language columns they return and in their result
 * type.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.ContentEntryRelatedEntryJoin
import com.mineza.lib.db.entities.ContentEntryRelatedEntryJoinWithLangName
import com.mineza.lib.db.entities.ContentEntryRelatedEntryJoinWithLanguage

/** A join links a primary entry (cerejContentEntryUid) to its translation (cerejRelatedEntryUid). */
@Dao
abstract class ContentEntryRelatedEntryJoinDao {

    @Query("SELECT * FROM ContentEntryRelatedEntryJoin")
    abstract fun publicContentEntryRelatedEntryJoins(): List<ContentEntryRelatedEntryJoin>

    /**
     * Matches only cerejRelatedEntryUid, so passing a primary entry's uid finds nothing. If
     * several joins match, LIMIT 1 picks one without any ORDER BY; if none match, the result is
     * null.
     */
    @Query("""
        SELECT * FROM ContentEntryRelatedEntryJoin
         WHERE cerejRelatedEntryUid = :contentEntryUid
         LIMIT 1
    """)
    abstract fun findPrimaryByTranslation(contentEntryUid: Long): ContentEntryRelatedEntryJoin?

    @Query("""
        SELECT ContentEntryRelatedEntryJoin.*, Language.name AS languageName
          FROM ContentEntryRelatedEntryJoin
               LEFT JOIN Language ON Language.langUid = ContentEntryRelatedEntryJoin.cerejRelLanguageUid
         WHERE ContentEntryRelatedEntryJoin.cerejContentEntryUid = :contentEntryUid
            OR ContentEntryRelatedEntryJoin.cerejRelatedEntryUid = :contentEntryUid
         ORDER BY Language.name
    """)
    /**
     * Because of the OR, uid 5 returns both the joins where 5 is the primary and the joins where 5
     * is the translation. A join with no matching Language row keeps a null languageName.
     */
    abstract suspend fun findAllTranslationsForContentEntryAsync(
        contentEntryUid: Long
    ): List<ContentEntryRelatedEntryJoinWithLangName>

    @Query("""
        SELECT ContentEntryRelatedEntryJoin.*, Language.*
          FROM ContentEntryRelatedEntryJoin
               LEFT JOIN Language ON Language.langUid = ContentEntryRelatedEntryJoin.cerejRelLanguageUid
         WHERE ContentEntryRelatedEntryJoin.cerejContentEntryUid = :contentEntryUid
            OR ContentEntryRelatedEntryJoin.cerejRelatedEntryUid = :contentEntryUid
         ORDER BY Language.name
    """)
    abstract fun findAllTranslationsWithContentEntryUid(
        contentEntryUid: Long
    ): PagingSource<Int, ContentEntryRelatedEntryJoinWithLanguage>

    @Update
    abstract fun update(entity: ContentEntryRelatedEntryJoin)

    @Insert
    abstract fun insert(entity: ContentEntryRelatedEntryJoin): Long

    @Insert
    abstract suspend fun insertAsync(entity: ContentEntryRelatedEntryJoin): Long

    @Insert
    abstract fun insertList(entityList: List<ContentEntryRelatedEntryJoin>)
}
