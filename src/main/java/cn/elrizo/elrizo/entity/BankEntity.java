/*
 * Holds a list of Bank records, each exposing bank, card, trade and limit details as public
 * fields.
 */
package cn.elrizo.elrizo.entity;

import java.util.ArrayList;

public class BankEntity extends EntityObject {
  public ArrayList<Bank> list;

  public static class Bank {
    public String bank;
    public String cardType;
    public int id;
    public String no;
    public String tradeType;
    public String codition;
    public String one_day_month;
  }
}
