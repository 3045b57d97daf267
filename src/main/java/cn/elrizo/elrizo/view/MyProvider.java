/*
 * FileProvider subclass with no members of its own.
 */
package cn.elrizo.elrizo.view;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {
}
