/*
 * Keeps timing records in static memory. These are process-wide APK timestamps plus one
 * AppTimeInfo per appid, and each AppTimeInfo holds one PageTimeInfo per page id. Lookups create
 * and cache a missing entry, so callers always get a record back, and entries stay until the
 * matching clear method removes them. recordTimeMethod measures a callback only while recording is
 * switched on with setRecordMethod.
 */
package io.dcloud.uniapp.util

//应用及App耗时信息
class AppTimeTrace {
    //标记是否分析
    companion object {
        /**
         * This only changes whether recordTimeMethod measures; the timestamp fields are written by
         * callers either way.
         */
        fun setRecordMethod(bEnable: Boolean) {
            isRecordMethod = bEnable
        }

        fun isRecordMethod(): Boolean {
            return isRecordMethod;
        }

        private var isRecordMethod = false;

        fun getTimeMillis(): Long {
            return System.currentTimeMillis();
        }

        fun getNanoTime(): Long {
            return System.nanoTime()
        }

        //记录方法耗时，单位是毫秒
       fun recordTimeMethod(callBack: () -> Unit): Double {
            // The callback runs in both branches. When recording is on, the nanoTime difference
            // becomes milliseconds through 1e-6, e.g. 2,500,000 ns gives 2.5. When recording is
            // off, 0.0 is returned, which looks the same as a zero-length call.
            if (isRecordMethod()) {
                var nDiff: Long = getNanoTime()
                callBack.invoke()
                nDiff = getNanoTime() - nDiff
                return nDiff * 1e-6
            } else {
                callBack.invoke()
            }
            return 0.0
        }

        //清除时耗缓存
        fun clearTimeInfo(appid: String) {
            // Removing an appid that has no entry does nothing.
            timeInfos.remove(appid)
        }

        //获取应用时耗缓存
        fun getAppTimeInfo(appid: String): AppTimeInfo {
            // A missing entry is created and cached.
            var timeInfo: AppTimeInfo? = timeInfos[appid]
            if (timeInfo == null) {
                timeInfo = initAppTimeInfo(appid)
            }
            return timeInfo
        }

        private fun initAppTimeInfo(appid: String): AppTimeInfo {
            var timeInfo = AppTimeInfo()
            timeInfos[appid] = timeInfo
            return timeInfo
        }

        /**
         * Insertion-ordered map keyed by appid. Entries persist until clearTimeInfo removes them.
         */
        private val timeInfos: MutableMap<String, AppTimeInfo> = LinkedHashMap()

        //App启动的时间戳
        var apkStartTime: Long = 0

        //App加载初始化的时间戳
        var apkInitStartTime: Long = 0

        //App加载完成后的时间戳
        var apkInitAfterTime: Long = 0
    }

    //应用启动所花费时间信息
    class AppTimeInfo {
        //应用onLaunch开始的时间戳
        var uniAppOnLaunchStartTime: Long = 0

        //Application  Activity 初始化实际耗时
        var appActivityInitStartTime: Long = 0
        /**
         * The Start/After fields are raw timestamps set by callers; nothing in this class
         * subtracts them into durations.
         */
        var appActivityInitAfterTime: Long = 0

        //引擎初始化耗时
        var appEngineInitStartTime: Long = 0
        var appEngineInitAfterTime: Long = 0


        //框架初始化实际耗时
        var uniFrameWorkInitStartTime: Long = 0
        var uniFrameWorkInitAfterTime: Long = 0

        //清除页面时耗缓存
        fun clearPageTimeInfo(pageId: String) {
            // This acts only on this app's own page map, not on the companion's appid map.
            timeInfos.remove(pageId)
        }

        //根据页面ID获取页面耗时
        fun getPageTimeInfo(pageId: String): PageTimeInfo {
            // Creates and caches an entry on first lookup.
            var timeInfo: PageTimeInfo? = timeInfos[pageId]
            if (timeInfo == null) {
                timeInfo = initPageTimeInfo(pageId)
            }
            return timeInfo
        }

        //初始化页面耗时
        private fun initPageTimeInfo(pagedId: String): PageTimeInfo {
            // The map key and the record's pageId start as the same string, but pageId is a var
            // and may later differ from its key.
            val timeInfo = PageTimeInfo(pagedId)
            timeInfos[pagedId] = timeInfo
            return timeInfo
        }

        //每一个页面启动所耗时间的缓存。
        private val timeInfos: MutableMap<String, PageTimeInfo> = LinkedHashMap()
    }

    //单个页面打开耗时信息
    class PageTimeInfo(var pageId: String) {
        // 创建页面view时的实际耗时
        var pageCreateTime: Long = 0
        var pageCreateAfterTime: Long = 0
        var pageBatchTime: Long = 0 //批量处理耗时
        /**
         * The count fields are plain counters paired with the batch and render times; nothing here
         * increments them.
         */
        var pageBatchCount = 0
        var pageRenderTime: Long = 0 //非第一页面渲染耗时
        var pageRenderCount = 0
        var pageFirstRenderFinshTime: Long = 0
        var startRenderTime: Long = 0

        //第一个页面的耗时
        var firstLayoutStartTime: Long = 0
        var firstPageBatchTime: Long = 0 //批量处理耗时
        var firstPageRenderTime: Long = 0 //第一个页面渲染耗时
        var firstRenderStartTime: Long = 0
    }
}
