/*
 * Mutable width and height pair; the no-argument constructor sets both to 0.
 */
package io.dcloud.uniapp.runtime

class UniLayoutSize {
    constructor() {
        this.width = 0;
        this.height = 0;
    }

    var width: Number;
    var height: Number;
}
