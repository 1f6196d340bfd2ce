package app.pay3

/**
 * Joins the bank name with the branch and region names, separated by narrow no-break spaces; null
 * or blank branch and region parts are skipped.
 */
public fun BankName.bankShowName(): String {
	val bank = bankName
	val branch = branchName
	val showName: String = buildString {
		append(bank)
		if (branch != null && branch.isNotBlank()) {
			append("\u202f$branchName")
		}
		val region = regionName
		if (region != null && region.isNotBlank()) {
			append("\u202f$regionName")
		}
	}
	return showName
}
