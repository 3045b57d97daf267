/*
 * Reply envelope whose result is one Summary.
 */
package cn.elrizo.elrizo.entity;

public class SummaryEntity extends EntityObject {
	/**
	 * 我的投资-->汇总信息
	 */
	
	public Summary result;
}
