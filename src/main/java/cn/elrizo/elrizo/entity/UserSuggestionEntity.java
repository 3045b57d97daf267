/*
 * Wraps a UserSuggestion response body in its result field.
 */
package cn.elrizo.elrizo.entity;

public class UserSuggestionEntity extends EntityObject {

	public UserSuggestion result;
}
