/*
 * Holds rank, total and interest strings under result.interest_and_rank and turns rank and total
 * into a whole-number percentage.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

/**
 * 总的实时收益
 */

public class TodayInterest extends EntityObject implements Serializable {
	private static final long serialVersionUID = -8732294455343754931L;
	public TodayInterestWrapper result;


	public class TodayInterestWrapper {
		
		public InterestAndRank interest_and_rank;
		
	}
	public class InterestAndRank{
		public String rank;
		public String total;
		public String interest;
	}
	
	
	/**
	 * 获取全网排名比率值（取整后的百分比）
	 */
	public final String getRankRatio() {
	    int rank = Integer.parseInt(result.interest_and_rank.rank);
	    double total = Double.parseDouble(result.interest_and_rank.total);
	    // For example, rank 5 of total 200 gives (200-5)/200*100 = 97.5, which is truncated to 97.
	    // Non-numeric text makes parsing throw.
	    double rankRatio = ((total-rank)/total)*100;
	    return String.valueOf((int)rankRatio);
	}
}
