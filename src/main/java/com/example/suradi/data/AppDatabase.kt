package com.example.suradi.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.suradi.model.UnitEntity

/**
 * The local cache of units. Room finds the hand-written AppDatabase_Impl beside this class.
 */
@Database(entities = [UnitEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun dao(): DAO

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        // One database per process, built on first use.
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "suradi.db"
                ).build().also { instance = it }
            }
    }
}
