/*
 * Wraps a TDeviceGroup so that its id, name, three counters and module list are kept only on the
 * raw object, and the wrapper's accessors forward every read and write there. Getters hand _tRG
 * the raw value plus the readonly and shallow flags. Setters run __v_canSet, write the raw field,
 * and then pass the key, old value and new value to _tRS. Through __v_clone, several wrappers with
 * different flags can view one raw group.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS
import io.dcloud.uts.UTSArray

// Reactive proxy: reads and writes go through the raw object and are tracked.
class TDeviceGroupReactiveObject : TDeviceGroup, IUTSReactive<TDeviceGroup> {
    override var __v_raw: TDeviceGroup
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    /**
     * The superclass needs every field, so the raw group's current values are passed to its
     * constructor, including a module list that may be null.
     */
    constructor(__v_raw: TDeviceGroup, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): super(__v_raw.deviceGroupId, __v_raw.deviceGroupName, __v_raw.running, __v_raw.offline, __v_raw.alarms, __v_raw.controlModuleList) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    /**
     * Only the flags differ between the copies; __v_raw is shared, so a readonly clone still sees
     * writes made through a writable one.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TDeviceGroupReactiveObject {
        return TDeviceGroupReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    override var deviceGroupId: String
        get() {
            // Each accessor passes its own property name as the key string to _tRG and _tRS.
            return _tRG(this.__v_raw, "deviceGroupId", this.__v_raw.deviceGroupId, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            // A refused write returns silently and leaves the raw group unchanged.
            if (!this.__v_canSet("deviceGroupId")) {
                return
            }
            val oldValue = this.__v_raw.deviceGroupId
            this.__v_raw.deviceGroupId = value
            _tRS(this.__v_raw, "deviceGroupId", oldValue, value)
        }
    override var deviceGroupName: String
        get() {
            return _tRG(this.__v_raw, "deviceGroupName", this.__v_raw.deviceGroupName, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("deviceGroupName")) {
                return
            }
            val oldValue = this.__v_raw.deviceGroupName
            this.__v_raw.deviceGroupName = value
            _tRS(this.__v_raw, "deviceGroupName", oldValue, value)
        }
    override var running: Number
        get() {
            return _tRG(this.__v_raw, "running", this.__v_raw.running, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("running")) {
                return
            }
            // The counter is captured before it is overwritten: moving running from 3 to 4 reports
            // old 3 and new 4 to _tRS.
            val oldValue = this.__v_raw.running
            this.__v_raw.running = value
            _tRS(this.__v_raw, "running", oldValue, value)
        }
    override var offline: Number
        get() {
            return _tRG(this.__v_raw, "offline", this.__v_raw.offline, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("offline")) {
                return
            }
            val oldValue = this.__v_raw.offline
            this.__v_raw.offline = value
            _tRS(this.__v_raw, "offline", oldValue, value)
        }
    override var alarms: Number
        get() {
            return _tRG(this.__v_raw, "alarms", this.__v_raw.alarms, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("alarms")) {
                return
            }
            val oldValue = this.__v_raw.alarms
            this.__v_raw.alarms = value
            _tRS(this.__v_raw, "alarms", oldValue, value)
        }
    override var controlModuleList: UTSArray<TDeviceGroupControlModule>?
        get() {
            // This can return null when the raw group has no module list; the list goes to _tRG
            // along with the shallow flag.
            return _tRG(this.__v_raw, "controlModuleList", this.__v_raw.controlModuleList, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("controlModuleList")) {
                return
            }
            val oldValue = this.__v_raw.controlModuleList
            this.__v_raw.controlModuleList = value
            // Replacing the list passes the whole old list and the whole new list to _tRS.
            _tRS(this.__v_raw, "controlModuleList", oldValue, value)
        }
}
