/*
 * Wraps a TUserInfo record so that every property read and write on it goes through the uni-app
 * Vue reactivity hooks. Each overridden property forwards to the wrapped __v_raw object. A read
 * hands the raw value and the readonly and shallow flags to _tRG. A write first asks __v_canSet,
 * then stores into __v_raw and passes the field name with its old and new values to _tRS.
 * __v_clone builds another wrapper over the same raw object.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS
import io.dcloud.uts.UTSArray

class TUserInfoReactiveObject: TUserInfo, IUTSReactive<TUserInfo> {
    /**
     * Every accessor below reads and writes this object, not the values handed to super, so
     * changes made through the wrapper land in the raw record.
     */
    override var __v_raw: TUserInfo;
    override var __v_isReadonly = false;
    override var __v_isShallow = false;
    override var __v_skip = false;
    /**
     * super receives a snapshot of the raw fields only to satisfy TUserInfo's constructor; the
     * overridden accessors never read those copies back.
     */
    constructor(__v_raw: TUserInfo, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): super(id = __v_raw.id, userName = __v_raw.userName, loginName = __v_raw.loginName, roleName = __v_raw.roleName, organizationName = __v_raw.organizationName, phone = __v_raw.phone, email = __v_raw.email, thumbnail = __v_raw.thumbnail, createDateTime = __v_raw.createDateTime, weChatAccount = __v_raw.weChatAccount, userGroupList = __v_raw.userGroupList) {
        this.__v_raw = __v_raw;
        this.__v_isReadonly = __v_isReadonly;
        this.__v_isShallow = __v_isShallow;
        this.__v_skip = __v_skip;
    }
    /**
     * The clone shares __v_raw, so a write through either wrapper changes the same record; only
     * the three flags can differ.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TUserInfoReactiveObject {
        return TUserInfoReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip);
    }
    override var id: String
        set(value) {
            // When __v_canSet rejects the key, the write is dropped silently: __v_raw stays
            // unchanged and _tRS is not called. The same guard opens every setter below.
            if (__v_canSet("id") == false) {
                return;
            }
            // The old value must be captured before the assignment; otherwise _tRS would receive
            // the new value twice.
            var oldValue = __v_raw.id;
            __v_raw.id = value;
            _tRS(__v_raw, "id", oldValue, value);
        }
        get() = _tRG(__v_raw, "id", __v_raw.id, __v_isReadonly, __v_isShallow);
    override var userName: String
        set(value) {
            if (__v_canSet("userName") == false) {
                return;
            }
            var oldValue = __v_raw.userName;
            __v_raw.userName = value;
            _tRS(__v_raw, "userName", oldValue, value);
        }
        get() = _tRG(__v_raw, "userName", __v_raw.userName, __v_isReadonly, __v_isShallow);
    override var loginName: String
        set(value) {
            if (__v_canSet("loginName") == false) {
                return;
            }
            var oldValue = __v_raw.loginName;
            __v_raw.loginName = value;
            _tRS(__v_raw, "loginName", oldValue, value);
        }
        get() = _tRG(__v_raw, "loginName", __v_raw.loginName, __v_isReadonly, __v_isShallow);
    /**
     * From here on the fields are nullable, so null can reach _tRS as either the old or the new
     * value.
     */
    override var roleName: String?
        set(value) {
            if (__v_canSet("roleName") == false) {
                return;
            }
            var oldValue = __v_raw.roleName;
            __v_raw.roleName = value;
            _tRS(__v_raw, "roleName", oldValue, value);
        }
        get() = _tRG(__v_raw, "roleName", __v_raw.roleName, __v_isReadonly, __v_isShallow);
    override var organizationName: String?
        set(value) {
            if (__v_canSet("organizationName") == false) {
                return;
            }
            var oldValue = __v_raw.organizationName;
            __v_raw.organizationName = value;
            _tRS(__v_raw, "organizationName", oldValue, value);
        }
        get() = _tRG(__v_raw, "organizationName", __v_raw.organizationName, __v_isReadonly, __v_isShallow);
    override var phone: String?
        set(value) {
            if (__v_canSet("phone") == false) {
                return;
            }
            var oldValue = __v_raw.phone;
            __v_raw.phone = value;
            _tRS(__v_raw, "phone", oldValue, value);
        }
        get() = _tRG(__v_raw, "phone", __v_raw.phone, __v_isReadonly, __v_isShallow);
    override var email: String?
        set(value) {
            if (__v_canSet("email") == false) {
                return;
            }
            var oldValue = __v_raw.email;
            __v_raw.email = value;
            _tRS(__v_raw, "email", oldValue, value);
        }
        get() = _tRG(__v_raw, "email", __v_raw.email, __v_isReadonly, __v_isShallow);
    override var thumbnail: String?
        set(value) {
            if (__v_canSet("thumbnail") == false) {
                return;
            }
            var oldValue = __v_raw.thumbnail;
            __v_raw.thumbnail = value;
            _tRS(__v_raw, "thumbnail", oldValue, value);
        }
        get() = _tRG(__v_raw, "thumbnail", __v_raw.thumbnail, __v_isReadonly, __v_isShallow);
    override var createDateTime: String?
        set(value) {
            if (__v_canSet("createDateTime") == false) {
                return;
            }
            var oldValue = __v_raw.createDateTime;
            __v_raw.createDateTime = value;
            _tRS(__v_raw, "createDateTime", oldValue, value);
        }
        get() = _tRG(__v_raw, "createDateTime", __v_raw.createDateTime, __v_isReadonly, __v_isShallow);
    override var weChatAccount: String?
        set(value) {
            if (__v_canSet("weChatAccount") == false) {
                return;
            }
            var oldValue = __v_raw.weChatAccount;
            __v_raw.weChatAccount = value;
            _tRS(__v_raw, "weChatAccount", oldValue, value);
        }
        get() = _tRG(__v_raw, "weChatAccount", __v_raw.weChatAccount, __v_isReadonly, __v_isShallow);
    /**
     * Only assigning a whole new array runs this setter; changing elements of the returned array
     * does not pass through it.
     */
    override var userGroupList: UTSArray<String>
        set(value) {
            if (__v_canSet("userGroupList") == false) {
                return;
            }
            var oldValue = __v_raw.userGroupList;
            __v_raw.userGroupList = value;
            _tRS(__v_raw, "userGroupList", oldValue, value);
        }
        get() = _tRG(__v_raw, "userGroupList", __v_raw.userGroupList, __v_isReadonly, __v_isShallow);
}
