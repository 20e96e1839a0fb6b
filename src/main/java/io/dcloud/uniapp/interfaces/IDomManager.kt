/*
 * Declares the per-page DOM task manager: lifecycle hooks, a way to run DOM work asynchronously,
 * checks for pending tasks, batch execution and clearing of a page's tasks, and creation of native
 * elements from INodeData. Every task and creation method takes the PageNode it acts on.
 */
package io.dcloud.uniapp.interfaces

import io.dcloud.uniapp.dom.node.PageNode
import io.dcloud.uniapp.runtime.IUniNativeElement

interface IDomManager {
    companion object {
        /**
         * These shared bounds are constants only; no method in this interface refers to them.
         */
        const val RENDER_MIN_COUNT = 15
        const val RENDER_MAX_COUNT = 800
    }

    /**
     * 恢复
     * */
    fun onResume()

    /**
     * 销毁
     */
    fun onDestroy()

    /**
     * 暂停
     */
    fun onPause()

    /**
     * 异步执行dom 操作
     */
    fun runAsyncDomTask(action: () -> Any, action2: (Any) -> Unit)

    /**
     * 判断是否有dom操作
     */
    fun hasDomTask(pageNode: PageNode): Boolean;

    /**
     * 批量执行dom task
     */
    fun batch(pageNode: PageNode, callback: IBatchCallBack?): Unit

    /**
     * 批量执行dom task
     */
    fun batch(
        pageNode: PageNode, node: IUniNativeElement?, sync: Boolean, callback: IBatchCallBack?
    ): Unit

    /**
     * 创建BodyNode
     */
    fun createBodyNode(pageNode: PageNode, nodeData: INodeData?): IUniNativeElement

    /**
     * 创建Node
     */
    fun createNode(pageNode: PageNode, nodeData: INodeData?): IUniNativeElement

    fun clearTaskByPageId(pageNode: PageNode)

}
