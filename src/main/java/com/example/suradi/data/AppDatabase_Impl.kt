/*
 * Gives Room the concrete database for the single units table: creating and dropping it, checking
 * a stored schema on open, and handing out one lazily built DAO_Impl. Room calls
 * createOpenDelegate when it opens the file. The delegate carries version 1 and IDENTITY_HASH,
 * which Room records and compares on later opens. onValidateSchema rebuilds the expected table and
 * compares it with TableInfo.read of the real one. CREATE_UNITS and the columns listed in
 * onValidateSchema describe the same table, so changing one without the other makes every open
 * fail validation.
 */
package com.example.suradi.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Room's implementation of AppDatabase, written by hand in the style of DAO_Impl: room-compiler
 * would generate a second DAO_Impl. The table must keep the columns DAO_Impl reads and binds.
 */
@Suppress("RestrictedApi", "RemoveRedundantQualifierName")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first dao() call and reused after, so every caller shares one DAO_Impl bound to
   * this database.
   */
  private val _dAO: Lazy<DAO> = lazy { DAO_Impl(this) }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
      public override fun createAllTables(connection: SQLiteConnection) {
        // IF NOT EXISTS makes a repeated create harmless when the table is already there.
        connection.execSQL(CREATE_UNITS)
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `units`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Must run on each open so the invalidation tracker can see writes to units and rerun
        // observed queries.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // The stored table must hold the three text columns, with no as its key.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsUnits: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Arguments are name, SQL type, not-null, primary key position and default; 1 puts no
        // first in the key, while 0 on the other columns keeps them out of it.
        _columnsUnits.put("no", TableInfo.Column("no", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUnits.put("kode_unit", TableInfo.Column("kode_unit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUnits.put("nama_unit", TableInfo.Column("nama_unit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _infoUnits = TableInfo("units", _columnsUnits, mutableSetOf(), mutableSetOf())
        val _existingUnits: TableInfo = read(connection, "units")
        // On a mismatch Room gets a failed result holding both table descriptions and refuses to
        // open the database.
        if (!_infoUnits.equals(_existingUnits)) {
          return RoomOpenDelegate.ValidationResult(false, """units(com.example.suradi.model.UnitEntity).
              | Expected:
              |""".trimMargin() + _infoUnits + """
              |
              | Found:
              |""".trimMargin() + _existingUnits)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // units is the only observed table; there are no shadow or view tables to map.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "units")
  }

  public override fun clearAllTables() {
    // false is the hasForeignKeys flag, because units declares no foreign keys.
    super.performClear(false, "units")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Room checks that each converter class listed for DAO was given to the builder.
    _typeConvertersMap.put(DAO::class, DAO_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Version 1 has no auto-migrations, so this set and the list below stay empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = mutableListOf()

  public override fun dao(): DAO = _dAO.value

  private companion object {
    const val IDENTITY_HASH: String = "6f1c2a7e3b9d4c5a8e0f1d2b3c4a5e6f"

    const val CREATE_UNITS: String =
        "CREATE TABLE IF NOT EXISTS `units` (`no` TEXT NOT NULL, `kode_unit` TEXT NOT NULL, `nama_unit` TEXT NOT NULL, PRIMARY KEY(`no`))"
  }
}
