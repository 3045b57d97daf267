package cn.elrizo.elrizo.entity;

public class BankEntity$Bank {
  public String bank;
  public String cardType;
  public int id;
  public String no;
  public String tradeType;
  public String codition;
  public String one_day_month;
  /**
   * Set once at construction to the BankEntity passed in, which may be null.
   */
  final BankEntity owner;

  public BankEntity$Bank(BankEntity owner) {
    this.owner = owner;
  }
}
