/*
 * Stores settings in a private map and reads them back with defaults: a present key is parsed from
 * its toString text, a missing key gives the default, and an int can be checked against an
 * inclusive Range.
 */
package com.mivaro.app.mwbops.biz.common.event.support;

import com.mivaro.app.mwbops.biz.common.utils.Assert;

import java.util.HashMap;
import java.util.Map;

public abstract class Configuration {
    private Map<String, Object> props = new HashMap<String, Object>();
    public static class Range<T>{
        T from,to;
        public Range(T from,T to){
            this.from = from;
            this.to = to;
        }
    }
    protected int getIntInRange(String key,int defaultValue,Range<Integer> range){
        int result ;
        if(containsKey(key)){
            result = getInt(key);
        }else{
            result = defaultValue;
        }
        if(null != range){
            // Both ends count: a range of 5000 to 3600000 accepts 5000 and fails the assertion for
            // 4999; a null range skips the check.
            Assert.assertTrue(result>=range.from &&result<=range.to);
        }
        return result;
    }
    protected boolean getBoolean(String key,boolean defaultValue){
        boolean result;
        if(containsKey(key)){
            result = getBoolean(key);
        }else{
            result = defaultValue;
        }
        return result;
    }
    protected void set(String key,Object value){
        props.put(key,value);
    }
    boolean containsKey(String key){
        return props.containsKey(key);
    }
    private int getInt(String key){
        Object obj = props.get(key);
        return Integer.parseInt(obj.toString());
    }
    private boolean getBoolean(String key){
        Object obj = props.get(key);
        // Only the text true, in any case, parses as true; any other stored value reads as false.
        return Boolean.parseBoolean(obj.toString());
    }
}
