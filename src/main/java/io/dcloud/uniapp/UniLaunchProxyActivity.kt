package io.dcloud.uniapp

import io.dcloud.uniapp.appframe.open.LaunchProxyActivity

/**
 * The deep-link entry declared in the manifest: the launch proxy under the name the activity
 * life-cycle watcher knows, so app show/hide pauses while it is up.
 */
class UniLaunchProxyActivity : LaunchProxyActivity()
