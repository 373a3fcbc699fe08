/*
 * WorkManager worker that uploads stored statistics events and deletes them once the server
 * confirms. It reads the first stored user and the events grouped by name. When more than one name
 * is present, it posts per-name counts as one JSON map; otherwise it posts the single name with
 * its count. It returns retry when there is no user or no app_name input, and success when there
 * is nothing to send. It returns failure on an HTTP error, a non-200 head code or an exception.
 * Events are deleted only after confirmation, so an unsent batch stays for a later run.
 */
package com.fenvaro.promotion.statistics.worker

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.fenvaro.promotion.statistics.db.StatisticsDatabase
import com.fenvaro.promotion.statistics.po.EventResult
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import unnamed.AppUtils
import unnamed.StatisticsClient
import unnamed.StatisticsEvent

class StatisticsEventWorker2(
    private val appContext: Context,
    private val workerParameters: WorkerParameters
) : Worker(appContext, workerParameters) {
    /**
     * The database is opened lazily, on first access inside doWork.
     */
    private val database by lazy {
        StatisticsDatabase.invoke(appContext)
    }

    override fun doWork(): Result {
        Log.d("StatisticsEventWorker1", "doWork: ${this.id}")
        // Only the first user row supplies the uuid; with no user, the work is retried later.
        val userList = database.eventDao().getUsers()
        if (userList.isEmpty()) {
            return Result.retry()
        } else {
            val user = userList[0]
            val map = database.eventDao().getEventsByName()

            if (map.isEmpty()) {
                return Result.success()
            }

            // The app_name input is required; when it is missing or empty, the result is retry
            // rather than failure.
            val applicationId =
                workerParameters.inputData.getString("app_name") ?: return Result.retry()

            if (TextUtils.isEmpty(applicationId)) {
                return Result.retry()
            }

            val versionName = AppUtils.getVersionName(appContext)
            val headers = hashMapOf(
                "Content-Type" to "application/x-www-form-urlencoded",
                "Accept" to "application/json"
            )

            // 将事件聚合上传
            if (map.size > 1) {
                try {
                    // Names with empty lists are dropped, and the rest are counted; for example,
                    // {click=[e1,e2], open=[e3]} becomes {click=2, open=1}.
                    val counts = map.filterValues { it.isNotEmpty() }.mapValues { it.value.size }
                    // A raw Map adapter serializes the counts into the single data form field.
                    val data = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                        .adapter(Map::class.java).toJson(counts)
                    val params = hashMapOf(
                        "uu" to user.uuid,
                        "ii" to applicationId,
                        "app_ver" to versionName,
                        "data" to data
                    )
                    val result =
                        StatisticsClient.getApi(appContext).statisticsEventList(headers, params).execute()
                    if (result.isSuccessful) {
                        // A body that is not an EventResult counts as failure, and the stored
                        // events are kept.
                        val eventResult = result.body() as? EventResult ?: return Result.failure()
                        if (eventResult.head.code != 200) {
                            return Result.failure()
                        }
                        // Every group in the map is passed for deletion, including names whose
                        // lists were filtered out of the counts.
                        map.values.forEach {
                            database.eventDao().deleteEvents(it)
                        }
                        return Result.success()
                    } else {
                        return Result.failure()
                    }
                } catch (e: Exception) {
                    // The exception is printed, and control falls through to the final failure
                    // return, so the events stay stored.
                    e.printStackTrace()
                }
            }
            // 将事件按次上传
            else {
                // This branch has exactly one name, so the loop takes that single entry and stops.
                var key = ""
                var events: List<StatisticsEvent> = mutableListOf()
                for (entry in map) {
                    key = entry.key
                    events = entry.value
                    break
                }
                if (events.isEmpty()) {
                    return Result.success()
                }
                try {
                    // The first event's own uuid is used when set; otherwise the user's uuid is
                    // sent.
                    val uu = if (TextUtils.isEmpty(events[0].uuid)) user.uuid
                    else events[0].uuid
                    // The count is sent as text; for example, three stored events give val=3.
                    val params = hashMapOf(
                        "uu" to uu,
                        "evn" to key,
                        "ii" to applicationId,
                        "app_ver" to versionName,
                        "val" to "${events.size}"
                    )
                    val result =
                        StatisticsClient.getApi(appContext).statisticsEvent(headers, params).execute()
                    if (result.isSuccessful) {
                        val eventResult = result.body() as? EventResult ?: return Result.failure()
                        if (eventResult.head.code != 200) {
                            return Result.failure()
                        }
                        database.eventDao().deleteEvents(events)
                        return Result.success()
                    } else {
                        return Result.failure()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        return Result.failure()
    }

}
