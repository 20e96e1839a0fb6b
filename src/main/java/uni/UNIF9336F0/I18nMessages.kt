/*
 * Builds the options object that createComposer reads: the starting locale, zh-CN as the fallback,
 * the message tables for both languages, and the tab-bar labels. Both message functions build a
 * new object on every call. The two tables use the same set of keys, so switching language changes
 * only the text.
 */
package uni.UNIF9336F0

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uO

/** The app's texts in zh-CN and en-US, and the tab-bar labels (index, device, alarm, log). */
fun i18nOptions(locale: String): UTSJSONObject {
    // The locale comes from the caller. An unsupported locale still gets messages through the
    // zh-CN fallback, but getTabBar returns an empty list for it. The tabBar lists follow the
    // order of tabPaths, because defineAppConfig pairs label i with path i.
    return _uO(
        "locale" to locale,
        "fallbackLocale" to "zh-CN",
        "messages" to _uO("zh-CN" to zhCN(), "en-US" to enUS()),
        "tabBar" to _uO("zh-CN" to _uA("首页", "设备", "告警", "日志"), "en-US" to _uA("Home", "Devices", "Alarms", "Logs"))
    )
}

/**
 * A key added here but not to enUS still shows in en-US through the zh-CN fallback. A key added
 * only to enUS shows as the key itself under zh-CN.
 */
private fun zhCN(): UTSJSONObject = _uO(
    "account" to "账号", "accountLogin" to "账号登录", "alert" to "告警", "alertDetail" to "告警详情",
    "alertDevice" to "告警设备", "alertDevices" to "告警设备", "alertRule" to "告警规则", "alertSolve" to "告警处理",
    "all" to "全部", "android" to "安卓", "back" to "返回", "cancelMute" to "取消静默",
    "cancelMuteTime" to "取消静默时间", "captcha" to "验证码", "confirmTime" to "确认时间", "connectionFailed" to "连接失败",
    "date" to "日期", "day" to "日", "delay" to "延迟时间", "delayMute" to "延迟静默",
    "deleteAccount" to "注销账号", "deviceAlert" to "设备告警", "deviceNum" to "设备总数：", "deviceOffline" to "离线设备",
    "deviceOverview" to "设备总览", "devicePercent" to "设备占比", "errors" to "个异常", "exit" to "再按一次退出应用",
    "fillTheForm" to "请填写完整", "historyAccount" to "历史账号", "ipOptional" to "服务器地址（选填）", "labMonitoringSystem" to "实验室监控系统",
    "language" to "语言", "last12h" to "最近12小时", "last3h" to "最近3小时", "last6h" to "最近6小时",
    "lastOneDay" to "全天", "log" to "日志", "login" to "登录", "logout" to "退出登录",
    "mail" to "邮箱", "month" to "月", "no." to "序号", "noData" to "暂无数据",
    "normal" to "正常", "offline" to "离线", "offlineDevice" to "离线设备", "ok" to "确定",
    "online" to "在线", "organization" to "组织", "other" to "其他", "password" to "密码",
    "pcs" to "台", "pending" to "待处理", "pleaseInput" to "请输入", "pleaseInputAccount" to "请填写完整信息",
    "property" to "属性", "reject" to "驳回", "remark" to "备注", "running" to "运行中",
    "runningDevice" to "运行设备", "search" to "搜索", "signUp" to "注册", "signUpSuccess" to "注册成功",
    "solveMethod" to "处理方式", "solved" to "已解决", "submit" to "提交", "succeed" to "操作成功",
    "total" to "共", "unit" to "单位", "userGroup" to "用户组", "userName" to "用户名",
    "value" to "数值", "web" to "网页", "year" to "年"
)

/**
 * message() hands back these strings unchanged, spaces included, so "Total ", " errors" and
 * "Devices: " carry their own spacing, and "pcs" has no English text.
 */
private fun enUS(): UTSJSONObject = _uO(
    "account" to "Account", "accountLogin" to "Account login", "alert" to "Alarm", "alertDetail" to "Alarm detail",
    "alertDevice" to "Alarm devices", "alertDevices" to "Alarm devices", "alertRule" to "Alarm rule", "alertSolve" to "Handle alarm",
    "all" to "All", "android" to "Android", "back" to "Back", "cancelMute" to "Cancel mute",
    "cancelMuteTime" to "Cancel mute time", "captcha" to "Captcha", "confirmTime" to "Confirm time", "connectionFailed" to "Connection failed",
    "date" to "Date", "day" to "Day", "delay" to "Delay until", "delayMute" to "Delay mute",
    "deleteAccount" to "Delete account", "deviceAlert" to "Device alarms", "deviceNum" to "Devices: ", "deviceOffline" to "Offline devices",
    "deviceOverview" to "Device overview", "devicePercent" to "Device share", "errors" to " errors", "exit" to "Press again to exit",
    "fillTheForm" to "Please fill in the form", "historyAccount" to "Saved accounts", "ipOptional" to "Server address (optional)", "labMonitoringSystem" to "Lab monitoring system",
    "language" to "Language", "last12h" to "Last 12 h", "last3h" to "Last 3 h", "last6h" to "Last 6 h",
    "lastOneDay" to "Whole day", "log" to "Logs", "login" to "Log in", "logout" to "Log out",
    "mail" to "Email", "month" to "Month", "no." to "No.", "noData" to "No data",
    "normal" to "Normal", "offline" to "Offline", "offlineDevice" to "Offline devices", "ok" to "OK",
    "online" to "Online", "organization" to "Organization", "other" to "Other", "password" to "Password",
    "pcs" to "", "pending" to "Pending", "pleaseInput" to "Please enter", "pleaseInputAccount" to "Please fill in all fields",
    "property" to "Property", "reject" to "Reject", "remark" to "Remark", "running" to "Running",
    "runningDevice" to "Running devices", "search" to "Search", "signUp" to "Sign up", "signUpSuccess" to "Signed up",
    "solveMethod" to "Handling", "solved" to "Solved", "submit" to "Submit", "succeed" to "Done",
    "total" to "Total ", "unit" to "Unit", "userGroup" to "User group", "userName" to "User name",
    "value" to "Value", "web" to "Web", "year" to "Year"
)
