/*
 * Returns whether the whole string matches the regex, compiling the pattern anew on every call.
 */
package cn.elrizo.elrizo.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtils {
public static boolean matcher(String reg,String str){
	Pattern pattern = Pattern.compile(reg);
	 Matcher matcher = pattern.matcher(str);
	return matcher.matches();
	
}
}
