package io.dcloud.uniapp.extapi

/**
 * Worker 发送消息时的选项
 * @UniPlatform app
 */
class WorkerPostMessageOptions {
    var transfer: Any? = null

    var harmonySendable: Boolean = false
}
