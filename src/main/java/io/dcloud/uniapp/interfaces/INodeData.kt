package io.dcloud.uniapp.interfaces

import io.dcloud.uts.Map

/**
 * to make a virtual structure to save node data.
 */
interface INodeData {
    
    /**
     * id is the only mutable member. name, attrs and style are read-only references.
     */
    var id: String
    
    val name: String
    
    val attrs: Map<String, Any?>
    
    val style: Map<String, Any?>
}
