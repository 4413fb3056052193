/*
 * Declares Room access to the units table: inserts that replace on conflict, a Flow of all rows,
 * and a delete of every row.
 */
package com.example.suradi.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.suradi.model.UnitEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface DAO {
  @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun insertUnit(unit: UnitEntity)

  @Query("SELECT * from units") fun getUnits(): Flow<List<UnitEntity>>

  @Query("DELETE from units") suspend fun deleteUnits()
}
