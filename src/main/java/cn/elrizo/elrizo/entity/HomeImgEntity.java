/*
 * Reply giving an image address and its size, both as text.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

/**
 * 请求图片地址的接口.
 * */
public class HomeImgEntity extends EntityObject implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public ImageUrl result;
    
    public class ImageUrl {
        
        public String address; //地址
        
        public String size; // 文件大小
        
        /**
         * Returns the address up to but not including its last slash, so "a/b/c.png" gives "a/b".
         * An address with no slash makes substring(0, -1) throw, and a null address throws too.
         */
        public final String substring() {
            
            String path = address.substring(0, address.lastIndexOf("/"));
            return path;
        }
    }

}
