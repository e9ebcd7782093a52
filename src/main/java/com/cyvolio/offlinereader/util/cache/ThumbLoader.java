package com.cyvolio.offlinereader.util.cache;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * 缩略图加载器。通过 {@link ThumbLoaderRegistry} 按协议 <b>注册</b>，
 * 之后通过 URI 找到所属的处理器。
 */
public interface ThumbLoader {
	
    /**
     * 向 {@link UriMatcher} 中添加支持的URI，完成注册编码。
     * 
     * @param matcher
     *            URI匹配器。
     * @param startCode
     *            此次注册的内容的起始编码。
     * @return 此次注册占用的编码数。
     */
    public int registerUris(UriMatcher matcher, int startCode);

    /**
     * 根据指定的URI，获取其对应的缓存KEY。
     * 
     * @param loadUri
     * @return 缓存KEY，URI为NULL时返回NULL。
     */
    public String getCacheKey(Uri loadUri);

    /**
     * 是否是异步的。
     * 
     * @return {@code false} 同步调用，否则异步的。
     */
    public boolean isAsync();

    /**
     * 指定的大小中是否能快速获取较优的缩略图。
     * 
     * @param w
     *            期望的宽度。
     * @param h
     *            期望的高度。
     * @return 是否支持这样效率的快速操作。
     */
    boolean supportsSize(ImageRequest request, int w, int h);

    /**
     * 描述此类能够处理的URI类型。
     * 
     * @return 能够处理的URI类型。
     */
    public String getScheme();

}
