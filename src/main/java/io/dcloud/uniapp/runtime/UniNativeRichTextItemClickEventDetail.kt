/*
 * Holds the detail of a rich text item click: ref, src and href, each nullable and null by
 * default.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

class UniNativeRichTextItemClickEventDetail constructor(ref: String?= null, src: String?= null, href: String?= null): UTSObject() {
    var ref: String? = ref;
    var src: String? = src;
    var href: String? = href;
}
