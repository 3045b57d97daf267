package cn.elrizo.elrizo.entity;

import java.util.ArrayList;

/**
 * Holds the bank entries; the list stays null until assigned.
 */
public class BankEntity extends EntityObject {
  public ArrayList<BankEntity$Bank> list;
}
