/*
 * Wraps a UserList response body in its result field.
 */
package cn.elrizo.elrizo.entity;

public class UserListEntity extends EntityObject {

	public UserList result;
}
