/*
 * Reply with the gesture lock state, where on_off and password are text, so compare on_off as a
 * string.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

public class GesturePswInfo extends EntityObject implements Serializable{

    public GesturePswInfoWrapper result;
    
    public class GesturePswInfoWrapper {
        public String on_off; // 是否开启手势了  0代表不开启，1代表开启
        public String password;
        
    }
}
