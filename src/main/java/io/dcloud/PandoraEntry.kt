/*
 * Serves as a short-lived entry activity. On creation it first makes the window draw behind a
 * transparent status bar, then hands the launching intent to the push manager. Next it turns any
 * offline push-click extras into a message that is queued and sent as a "click" event. When no app
 * id is set, it starts the package's launcher intent, and about 20 ms later it finishes itself.
 * The offline extras are removed from the intent once the message is built, so the same intent
 * yields at most one click.
 */
package io.dcloud

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseFloat
import io.dcloud.uts.setTimeout
import io.dcloud.uts.toString
import uts.sdk.modules.DCloudUniPush.PushManager__1
import uts.sdk.modules.DCloudUniPush.PushMessage
import uts.sdk.modules.DCloudUniPush.StringUtil
import uts.sdk.modules.DCloudUniPush.sendEvent

open class PandoraEntry : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        fullScreen(this);

        // The push manager gets the intent while it still carries every extra, because
        // processOfflineMessage strips the offline-push keys right after; keep this call first.
        PushManager__1.getInstance().processAction(this, this.intent)

        // 不保活non_main_task方式启动的APP，可以手动接收离线消息
        processOfflineMessage()

        // 没有appid无法识别视为是独立task应用，重新拉起启动页
        if (UTSAndroid.getAppId() == "") {
            val pName = getPackageName()
            val nextIntent = packageManager.getLaunchIntentForPackage(pName)
            if (nextIntent != null) {
                // Forwards whatever extras remain; when offline processing succeeded, its keys
                // were already removed above and are not passed on.
                nextIntent.putExtras(this.intent);
            }
            startActivity(nextIntent);
            // Passing 0 for both animations suppresses the transition into the relaunched
            // activity.
            overridePendingTransition(0, 0)
        }


        // Finishing is delayed 20 ms instead of immediate, and the callback closes this activity
        // whether or not a relaunch happened.
        setTimeout({
            finish()
        }, 20)
    }

    private fun processOfflineMessage() {
        val intent = this.intent
        // Without the "UP-OL-SU" marker, nothing is read, removed or sent.
        if (!intent.hasExtra("UP-OL-SU")) {
            return
        }

        val unipushVersion:String?  = intent.getStringExtra("unipush_version")
        // Picks the branch: "2" or "2.0" parse to 2.0 and take the richer format, while null, ""
        // or "1.5" fall to the plain branch below.
        val isCompatible = !unipushVersion.isNullOrEmpty() && numberEquals(parseFloat(unipushVersion), 2.0)

        if(isCompatible){
            try {
                val messageJson = UTSJSONObject();
                messageJson.set("title",intent.getStringExtra("title"))
                var content = intent.getStringExtra("content")
                // Only content that both starts and ends with a double quote is passed to
                // trimString with that quote.
                if(content != null && UTSAndroid.`typeof`(content) == "string" && content.startsWith("\"") && content.endsWith("\"")){
                    content = StringUtil.trimString(content,"\"")
                }
                messageJson.set("content",content)
                messageJson.set("unipush_version",intent.getStringExtra("unipush_version"))

                val channelId = intent.getStringExtra("channelId")
                val category = intent.getStringExtra("category")
                // Empty or missing channelId and category are left out rather than stored as empty
                // strings.
                if(!channelId.isNullOrEmpty()){
                    messageJson.set("channelId",channelId)
                }
                if(!category.isNullOrEmpty()){
                    messageJson.set("category",category)
                }

                val payload = intent.getStringExtra("payload")
                // Payload is decoded in order: JSON object, then quoted string (trimmed), then
                // Int, then Double, then plain text. "true" and "false" become Booleans, so "42"
                // yields an Int and "abc" stays text. A null payload leaves the key unset.
                val payloadToJSON = JSON.parseObject(payload ?: "")
                if (payloadToJSON != null) {
                    messageJson.set("payload",payloadToJSON)
                } else if (payload != null) {
                    if (payload.startsWith("\"")) {
                        messageJson.set("payload",StringUtil.trimString(payload,"\""))
                    } else {
                        val payloadInt = StringUtil.getInt(payload)
                        val payloadDouble = StringUtil.getDouble(payload)
                        if (payloadInt != null) {
                            messageJson.set("payload",payloadInt)
                        } else if (payloadDouble != null) {
                            messageJson.set("payload",payloadDouble)
                        } else if (payload != "true" && payload != "false") {
                            messageJson.set("payload",payload)
                        } else {
                            messageJson.set("payload",payload.toBoolean())
                        }
                    }
                }

                val unipushData = intent.getStringExtra("unipush_data")
                val unipushDataToJSON = JSON.parseObject(unipushData ?: "")
                if(unipushDataToJSON != null){
                    // Entries from unipush_data are copied last, so any same-named field set above
                    // is overwritten.
                    unipushDataToJSON.toMap().forEach { value, key ->
                        messageJson.set(key,value)
                    }
                }
                // Removing the marker makes a later call on this intent return at the early check;
                // this happens before stringify and send.
                intent.removeExtra("UP-OL-SU"); // 仅仅执行一次
                intent.removeExtra("title")
                intent.removeExtra("content")
                intent.removeExtra("payload")
                intent.removeExtra("unipush_version")
                intent.removeExtra("unipush_data")
                intent.removeExtra("channelId")
                intent.removeExtra("category")

                val msgStr = JSON.stringify(messageJson)
                val pushMessage = PushMessage(msgStr, this.getApplicationName(),true);
                // The message is both queued via addNeedExecClickMessage and emitted at once as a
                // "click" event.
                PushManager__1.getInstance().addNeedExecClickMessage(pushMessage);
                sendEvent("click", pushMessage)
            }catch(e:java.lang.Exception){
                // Failures are only printed; if one occurs before the removals, the extras stay
                // and a later call would retry.
                e.printStackTrace()
            }
        }else{
            // The older format copies title, content and payload as raw strings, with no decoding
            // and no unipush_data merge; unipush_version is neither stored nor removed here.
            try{
                val messageJson = UTSJSONObject()
                messageJson.set("title",intent.getStringExtra("title"));
                messageJson.set("content",intent.getStringExtra("content"));
                messageJson.set("payload",intent.getStringExtra("payload"));

                val channelId = intent.getStringExtra("channelId")
                val category = intent.getStringExtra("category")
                if(!channelId.isNullOrEmpty()){
                    messageJson.set("channelId",channelId)
                }
                if(!category.isNullOrEmpty()){
                    messageJson.set("category",category)
                }

                intent.removeExtra("UP-OL-SU") // 仅仅执行一次
                intent.removeExtra("title")
                intent.removeExtra("content")
                intent.removeExtra("payload")
                intent.removeExtra("channelId")
                intent.removeExtra("category")

                val msgStr = JSON.stringify(messageJson)
                val pushMessage = PushMessage(msgStr, this.getApplicationName(),true);
                PushManager__1.getInstance().addNeedExecClickMessage(pushMessage)
                sendEvent("click", pushMessage)
            }catch(e:java.lang.Exception){ 
                e.printStackTrace()
            }
        }
    }


    /**
     * Returns the app label, or "" when the info lookup throws or yields null.
     */
    private fun getApplicationName(): String {
        var packageManager: PackageManager? = null
        var applicationInfo: ApplicationInfo? = null
        try {
            packageManager = applicationContext.packageManager
            applicationInfo = packageManager.getApplicationInfo(packageName, 0)
        } catch (e: Exception) {
        }
        if (applicationInfo == null) {
            return ""
        }
        return packageManager?.getApplicationLabel(applicationInfo)?.toString(10) ?: ""
    }


  private fun fullScreen(activity: Activity) {
    val window: Window = activity.getWindow()
    val decorView: View = window.getDecorView()
    // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content extend under the status bar without layout
    // jumps.
    val option: Int = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    decorView.systemUiVisibility = option
    // This flag must be set for statusBarColor to take effect; color 0 is fully transparent.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = 0x00000000
  }

}
