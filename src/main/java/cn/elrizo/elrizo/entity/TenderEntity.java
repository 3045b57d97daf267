/*
 * Wraps a Tender response body in its result field.
 */
package cn.elrizo.elrizo.entity;

public class TenderEntity extends EntityObject {

	public Tender result;
	
}
