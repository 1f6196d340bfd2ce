package app.pay3

public fun BankName.bankShowName(): String {
	val str = bankName
	val str2 = branchName
	val str3: String = buildString {
		// A null bankName is appended as the text "null".
		append(str)
		if (str2 != null && str2.isNotBlank()) {
			append("\u202f$branchName")
		}
		val str4 = regionName
		if (str4 != null && str4.isNotBlank()) {
			append("\u202f$regionName")
		}
	}
	return str3
}
