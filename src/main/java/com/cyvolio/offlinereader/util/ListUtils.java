/*
 * Emptiness checks for raw lists, where a null list counts as empty.
 */
package com.cyvolio.offlinereader.util;

import java.util.List;

public class ListUtils{
    
    public static boolean isEmpty(List list){
        return list==null || list.size()==0;
    }
    
    public static boolean isNotEmpty(List list){
        return !isEmpty(list);
    }

}
