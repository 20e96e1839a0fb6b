package uni.UNIF9336F0.jobs

import io.dcloud.uniapp.host.UserHost

/** Logs in on the login page the app opens with, as a user would. */
fun UserHost.logIn(appId: String = "lms", account: String = "admin", password: String = "123456"): UserHost {
    type("AppID", appId)
    type("账号", account)
    type("密码", password)
    tap("登录")
    pass(1000)
    return this
}

/** Opens the user info page through the avatar at the top of a tab page. */
fun UserHost.openUserInfo() = tapView(views().first { it.javaClass.simpleName == "UniImageView" })
