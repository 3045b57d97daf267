/*
 * Reply holding a converted map point, and unlike the other entities its payload sits under
 * content rather than result.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

/**
 * 获取坐标的百度坐标
 * */
public class BDMapEntity extends EntityObject implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public BDMapEntityWrapper content;
    
    public class BDMapEntityWrapper {
        
        public BDMapLocation point;
    }

    public class BDMapLocation {
        
        /**
         * Coordinates come as text and must be parsed to numbers before use.
         */
        public String x;
        public String y;
    }

}
