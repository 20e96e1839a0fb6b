/*
 * Gives the framework the app's fixed identity: its display name, app id, version name and code,
 * and compiler version.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.appframe.AppConfig

open class UniAppConfig: AppConfig() {
    override var name: String = "LMS";
    override var appid: String = "__UNI__F9336F0";
    override var versionName: String = "1.0.15";
    override var versionCode: String = "115";
    override var uniCompilerVersion: String = "5.24";
}
