/*
 * Nullable bank, branch and region names, read by bankShowName for display.
 */
package app.pay3

public interface BankName {
  public val bankName: String?

  public val branchName: String?

  public val regionName: String?
}
