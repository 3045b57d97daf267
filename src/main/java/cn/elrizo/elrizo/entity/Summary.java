/*
 * Investment summary in which profit holds the money totals and the weighted rate as text, and
 * waits holds the next repayment and the related loans. All four getters read profit, so each
 * throws when profit is null. getWeightedAverage and getTotalProfit also parse the text and throw
 * NumberFormatException on text that is not a number.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 我的投资　汇总信息
 */
public class Summary extends EntityObject implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public Profit profit;
    
    public Waits waits;
    
    public class Profit { 
        public String yes_in_money;         //已收回的金额
        public String wait_collection_interest;   //未收回的金额
        public String smart_plan_asset;     //智能存金罐  
        public String wait_repayment_interest;  //待还总息 
        public String act_repayment_interest;   //已还总息 
        public String wait_collection_capital;  //待收资产的待收本息 
        public String tender_mange;         //散标投资-->投资管理费
        public String wait_repayment_capital;   //已还除回的金额
        public String award_lower;          //金交所-->分销奖励折抵金额
        public String award_add;            //金交所-->分销奖励增加金额
        public String avg_apr;              //加权年化利率
        public String act_collection_interest_fee;//投资回款<!--实际收回的利息 - 利息管理费-->
        public String jin_back;             //金交所-->回款
        public String wait_collection_interest_fee; //待收利息
        public String act_collection_interest;  //已收回的利息
        public String manage_back;          //<!--待还利息总计 + 本息管理费"--><!--散标资产管理费-->
        public String all_income;           //总收益，  已收回的金额+已智能存金灌的资产+通融盈金公益险+本期收益 + 金交所-->回款
        public String wait_in_interest;     //本期收益
    }

    public class Waits { 
        public Next next;//<!--下期还款-->
        public List<Tenders> tenders;//<!--母标相关-->
    }
    
    public class Next { 
        public String repay_time;
        public String repay_account;
    }
    
    public class Tenders { 
        public String name;
        public String id;
        public String account;
        public String time_limit;
        public String time_limit_name;
        public String apr;
        public String style;
        public String style_name;
        public String repayment_account;
    }
    
    
    
    
    
    public final String getWeightedAverage() {
        String result = null;
        double double_avg_apr = Double.parseDouble(profit.avg_apr);
        // Rounds to two decimals: 7.456 times 100 is 745.6, Math.round gives 746, and dividing by
        // 100 gives 7.46. The double is then turned into text, so 7.5 shows as "7.5", not "7.50".
        double ava_apr = (double)Math.round(double_avg_apr*100)/100;
        result = ava_apr + "";
        return result;
    }
    
    /** 总收益:已来期收益+待回期收益*/
    public final String getTotalProfit() {
        String result = null;
        // Added as decimals, so every digit and cent stays. Null and bad text fail as in
        // getWeightedAverage.
        BigDecimal yes_in_money = new BigDecimal(profit.yes_in_money);
        BigDecimal wait_collection_interest = new BigDecimal(profit.wait_collection_interest);
        // toPlainString keeps exponent notation out of the text, and the sum takes the larger
        // scale, so "12.50" plus "3.1" gives "15.60".
        result = yes_in_money.add(wait_collection_interest).toPlainString();
        return result;
    }
    /** 已来期收益*/
    public final String getHadProfit() {
        String result = null;
        // Returned as received without parsing, so null or any text passes straight through.
        result = profit.yes_in_money;
        return result;
    }
    
    /** 待回期收益*/
    public final String getNotProfit() {
        String result = null;
        result = profit.wait_collection_interest;
        return result;
    }

}
