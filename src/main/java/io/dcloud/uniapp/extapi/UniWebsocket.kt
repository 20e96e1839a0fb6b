/*
 * Forwards websocket connect, send and close to DCloudUniWebsocket, and connectSocket returns a
 * SocketTask. The four socket event registrations are exposed differently, as KFunction<Unit>
 * references. These carry no parameter types, so callers invoke them through call(), and the
 * arguments are checked only at runtime, not at compile time.
 */
package io.dcloud.uniapp.extapi

import kotlin.reflect.KFunction
import uts.sdk.modules.DCloudUniWebsocket.CloseSocketOptions
import uts.sdk.modules.DCloudUniWebsocket.ConnectSocketOptions
import uts.sdk.modules.DCloudUniWebsocket.SendSocketMessageOptions
import uts.sdk.modules.DCloudUniWebsocket.SocketTask
import uts.sdk.modules.DCloudUniWebsocket.onSocketClose
import uts.sdk.modules.DCloudUniWebsocket.onSocketError
import uts.sdk.modules.DCloudUniWebsocket.onSocketMessage
import uts.sdk.modules.DCloudUniWebsocket.onSocketOpen

val connectSocket: (
    options: ConnectSocketOptions
) -> SocketTask = uts.sdk.modules.DCloudUniWebsocket.connectSocket
val sendSocketMessage: (
    options: SendSocketMessageOptions
) -> Unit = uts.sdk.modules.DCloudUniWebsocket.sendSocketMessage
val closeSocket: (
    options: CloseSocketOptions
) -> Unit = uts.sdk.modules.DCloudUniWebsocket.closeSocket
// References to the module functions imported above
val onSocketOpen: KFunction<Unit> = ::onSocketOpen
val onSocketMessage: KFunction<Unit> = ::onSocketMessage
val onSocketClose: KFunction<Unit> = ::onSocketClose
val onSocketError: KFunction<Unit> = ::onSocketError
