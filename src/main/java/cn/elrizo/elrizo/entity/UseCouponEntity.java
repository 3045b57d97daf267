package cn.elrizo.elrizo.entity;

import java.io.Serializable;
import java.util.List;

public class UseCouponEntity extends EntityObject implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Entries of the result list; null until assigned.
	 */
	public List<UseCouponEntity$UseCouponWrapper> result;
}
