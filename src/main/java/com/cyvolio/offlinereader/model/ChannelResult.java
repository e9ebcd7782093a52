/*
 * Wraps the list of channel categories, each of which carries its own channels.
 */
package com.cyvolio.offlinereader.model;

import java.util.List;

public class ChannelResult {
    public List<CategoryItem> typeList;
}
