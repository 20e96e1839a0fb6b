/*
 * Describes a provider by its id, its description and a nullable app-exists flag.
 */
package io.dcloud.uts

interface UniProvider {
    var id: String
    var isAppExist: Boolean?
    var description: String
}
