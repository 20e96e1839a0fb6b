package io.dcloud.uts.gson

// The repackaged Gson API hands on to com.google.code.gson.
typealias JsonPrimitive = com.google.gson.JsonPrimitive
