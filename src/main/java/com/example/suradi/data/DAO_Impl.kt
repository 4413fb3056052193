/*
 * Implements DAO against the units table through the RoomDatabase passed in at construction.
 * insertUnit binds a UnitEntity into an INSERT OR REPLACE statement through a reusable insert
 * adapter. deleteUnits runs an unconditional DELETE, and both writes run as suspending calls on a
 * non-read-only connection. getUnits wraps its SELECT in a Flow tied to the units table, so
 * collectors get a fresh list after each change rather than a one-off read.
 */
package com.example.suradi.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.suradi.model.UnitEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(
  "CAST_NEVER_SUCCEEDS",
  "ArrayObjectCast",
  "DEPRECATION",
  "REDUNDANT_PROJECTION",
  "RemoveRedundantQualifierName",
  "UNCHECKED_CAST",
  "LocalVariableName"
)
internal class DAO_Impl(
  __db: RoomDatabase,
) : DAO {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  private val __insertAdapterOfUnitEntity: EntityInsertAdapter<UnitEntity> = object :
      EntityInsertAdapter<UnitEntity>() {
    // OR REPLACE means a row that clashes on a unique key overwrites the old row instead of
    // raising a constraint error.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `units` (`no`,`kode_unit`,`nama_unit`) VALUES (?,?,?)"

    // Bind indexes are 1-based and follow the column order in createQuery, so changing the order
    // on only one side would write values into the wrong columns.
    protected override fun bind(statement: SQLiteStatement, entity: UnitEntity) {
      statement.bindText(1, entity.no)
      statement.bindText(2, entity.kodeUnit)
      statement.bindText(3, entity.namaUnit)
    }
  }

  public override suspend fun insertUnit(unit: UnitEntity): Unit {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfUnitEntity.insert(_connection, unit)
    }
  }

  public override fun getUnits(): Flow<List<UnitEntity>> {
    val _sql: String = "SELECT * from units"
    // The arrayOf("units") table list links invalidation to this query, and the block runs again
    // for collectors whenever that table changes.
    return createFlow(__db, false, arrayOf("units")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name once, before stepping, and a missing column throws instead
        // of reading from a wrong index.
        val _columnIndexOfNo: Int = getColumnIndexOrThrow(_stmt, "no")
        val _columnIndexOfKodeUnit: Int = getColumnIndexOrThrow(_stmt, "kode_unit")
        val _columnIndexOfNamaUnit: Int = getColumnIndexOrThrow(_stmt, "nama_unit")
        val _result: MutableList<UnitEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: UnitEntity
          val _tmpNo: String
          _tmpNo = _stmt.getText(_columnIndexOfNo)
          val _tmpKodeUnit: String
          _tmpKodeUnit = _stmt.getText(_columnIndexOfKodeUnit)
          val _tmpNamaUnit: String
          _tmpNamaUnit = _stmt.getText(_columnIndexOfNamaUnit)
          _item = UnitEntity(_tmpNo,_tmpKodeUnit,_tmpNamaUnit)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing the statement in finally releases it even when a read throws partway through the
        // rows.
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteUnits(): Unit {
    val _sql: String = "DELETE from units"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step executes the DELETE, which returns no rows to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list of type converters is empty because all three columns are bound and read as plain
     * text.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
