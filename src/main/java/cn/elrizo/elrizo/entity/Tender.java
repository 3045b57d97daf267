/*
 * Describes one tender as string fields. It can also carry other tenders, paging numbers and
 * investment totals, each in an inner class with public fields.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Tender extends EntityObject implements Serializable {

	public String id;
	public String name;
	public String apr;
	public String time_limit;
	public String repayType;
	public String close_time;
	public String close_time_format;
	public String score;
	public String addtime;
	public String valid_time;
	public String time_limit_name;
	public String tenderMoney;
	private static final long serialVersionUID = 1L;
	
	/**
	 * Same type as the enclosing item, so one Tender can carry a page of others.
	 */
	public ArrayList<Tender> collection;
	
	public Page pages;
	public class Page{
		public int count;
		public int page;
		public int size;
	}
	
	public Invest invest;
	public class Invest{
		public String count;
		public String tender;
		public String interest;
	}
}
