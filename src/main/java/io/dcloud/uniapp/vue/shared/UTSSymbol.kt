package io.dcloud.uniapp.vue.shared

class UTSSymbol(
	var name: String? = null
) {

	companion object {
		// Reverse lookup: finds the registry key under which the given symbol is stored
		fun keyFor(symbol: UTSSymbol): String? {
			var result: String? = null
			// Compares by identity, so a distinct symbol with the same name never matches. Gives
			// null when nothing matches.
			map.forEach(fun(symbol2, element){
				if (symbol2 === symbol) {
					result = element
				}
			})
			return result
		}
	}
	override fun toString(): String {
		return if (this.name != null) {
			"Symbol(" + this.name + ")"
		} else {
			"Symbol()"
		}
	}
}
