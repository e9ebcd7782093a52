/*
 * Channel category whose natural order is ascending typeOrder, so sorting a list of categories
 * arranges them by that field.
 */
package com.cyvolio.offlinereader.model;

import java.util.List;

public class CategoryItem implements Comparable<CategoryItem> {

    public List<ChannelItem> channelList;
    public String typeDesc;
    public String typeId;
    public String typeName;
    public int typeOrder;

    @Override
    public int compareTo(CategoryItem another) {
        return this.typeOrder - another.typeOrder;
    }

}
