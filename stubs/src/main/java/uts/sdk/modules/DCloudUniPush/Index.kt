// Stand-in for the push module (uts.sdk.modules.DCloudUniPush), outside code that is not in this tree.
// Local messages are real: createPushMessage posts an Android notification whose tap comes back
// through PandoraEntry as a "click" message to the onPushMessage listeners. A remote push service
// cannot be had here, so getPushClientId gives this installation a client id of its own, made once
// and kept in SharedPreferences; no remote message ever arrives for it.
package uts.sdk.modules.DCloudUniPush

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import io.dcloud.PandoraEntry
import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.extapi.defineOnApi
import io.dcloud.uniapp.extapi.extApiEventMap
import io.dcloud.uniapp.extapi.invokeOnCallback
import io.dcloud.uts.JSON
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject
import io.dcloud.uts.baselib.UniPlatform
import io.dcloud.uts.utsArrayOf
import java.util.UUID

private const val ON_PUSH_MESSAGE = "onPushMessage"
private const val CHANNEL_ID = "uni-push-local"
/** Extra of the notification's intent: the message JSON of a local message. */
private const val LOCAL_MESSAGE_EXTRA = "uni-push-local-message"

/**
 * type: "click" when the user tapped the message; data: the message (title, content, payload ...).
 */
open class OnPushMessageCallbackResult(
    @JsonNotNull open var type: String,
    open var data: UTSJSONObject? = null
) : UTSObject()

open class GetPushClientIdSuccess(@JsonNotNull open var cid: String) : UTSObject()

open class GetPushClientIdOptions(
    open var success: ((result: GetPushClientIdSuccess) -> Unit)? = null,
    open var fail: ((result: UniError) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()

open class CreatePushMessageOptions(
    @JsonNotNull open var title: String,
    @JsonNotNull open var content: String
) : UTSObject()

/**
 * A message as the push side hands it on: its JSON text and the label of the app it belongs to.
 */
open class PushMessage(val msgJson: String, val appName: String, val isOffline: Boolean)

object StringUtil {
    /** Strips quote from both ends of text, e.g. "\"a\"" gives "a". */
    fun trimString(text: String, quote: String): String {
        return text.removePrefix(quote).removeSuffix(quote)
    }

    fun getInt(text: String): Int? = text.toIntOrNull()

    fun getDouble(text: String): Double? = text.toDoubleOrNull()
}

/**
 * Click messages that arrived before any onPushMessage listener; the first listener receives them.
 */
open class PushManager__1 private constructor() {
    private val needExecClickMessages = UTSArray<PushMessage>()

    /**
     * Turns the tap on a local message (the intent PandoraEntry was started with) into a click.
     */
    fun processAction(activity: Activity, intent: Intent?) {
        val msgJson = intent?.getStringExtra(LOCAL_MESSAGE_EXTRA) ?: return
        intent.removeExtra(LOCAL_MESSAGE_EXTRA)
        val message = PushMessage(msgJson, activity.applicationInfo.loadLabel(activity.packageManager).toString(), false)
        addNeedExecClickMessage(message)
        sendEvent("click", message)
    }

    fun addNeedExecClickMessage(message: PushMessage) {
        needExecClickMessages.push(message)
    }

    internal fun removeClickMessage(message: PushMessage) {
        val index = needExecClickMessages.indexOf(message)
        if (index != -1) {
            needExecClickMessages.splice(index, 1)
        }
    }

    internal fun execClickMessages() {
        val pending = needExecClickMessages.slice(0)
        pending.forEach { message -> sendEvent("click", message) }
    }

    companion object {
        private val instance = PushManager__1()

        fun getInstance(): PushManager__1 = instance
    }
}

/**
 * Delivers message to the onPushMessage listeners as an event of the given type. A click that
 * reached a listener leaves the queue; with no listener it waits there for the first one.
 */
fun sendEvent(type: String, message: PushMessage) {
    if (!extApiEventMap.has(ON_PUSH_MESSAGE)) {
        return
    }
    PushManager__1.getInstance().removeClickMessage(message)
    invokeOnCallback(ON_PUSH_MESSAGE, utsArrayOf(OnPushMessageCallbackResult(type, JSON.parseObject(message.msgJson))))
}

private val addPushMessageListener = defineOnApi(ON_PUSH_MESSAGE, fun() {
    PushManager__1.getInstance().execClickMessages()
})

val onPushMessage: (callback: (result: OnPushMessageCallbackResult) -> Unit) -> Unit = fun(callback: (result: OnPushMessageCallbackResult) -> Unit) {
    addPushMessageListener(callback)
}

/**
 * This installation's client id (32 hex digits), made on the first call and kept in the
 * "uni-push" preferences: success, then complete. Without an app context: fail, then complete.
 */
val getPushClientId: (options: GetPushClientIdOptions) -> Unit = fun(options: GetPushClientIdOptions) {
    val context = UniPlatform.platformAdapter?.appContext()
    if (context == null) {
        val error = UniError("uni-push", -1, "getPushClientId:fail no app context")
        options.fail?.invoke(error)
        options.complete?.invoke(error)
        return
    }
    val prefs = context.getSharedPreferences("uni-push", Context.MODE_PRIVATE)
    val cid = prefs.getString("cid", null) ?: UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("cid", it).apply() }
    val result = GetPushClientIdSuccess(cid)
    options.success?.invoke(result)
    options.complete?.invoke(result)
}

private var notificationId = 0

/**
 * Posts title/content as a notification; tapping it opens PandoraEntry, which reports a click.
 */
val createPushMessage: (options: CreatePushMessageOptions) -> Unit = fun(options: CreatePushMessageOptions) {
    val context = UniPlatform.platformAdapter?.appContext() ?: return
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
        val label = context.applicationInfo.loadLabel(context.packageManager).toString()
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_DEFAULT))
    }
    val message = UTSJSONObject()
    message.set("title", options.title)
    message.set("content", options.content)
    val id = ++notificationId
    val intent = Intent(context, PandoraEntry::class.java)
        .putExtra(LOCAL_MESSAGE_EXTRA, JSON.stringify(message))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    val pending = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    val icon = if (context.applicationInfo.icon != 0) context.applicationInfo.icon else android.R.drawable.ic_dialog_info
    val notification = NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(icon)
        .setContentTitle(options.title)
        .setContentText(options.content)
        .setContentIntent(pending)
        .setAutoCancel(true)
        .build()
    manager.notify(id, notification)
}
