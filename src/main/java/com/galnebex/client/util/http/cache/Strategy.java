package com.galnebex.client.util.http.cache;

/**
 * Chooses how OkHttpManager combines the stored response with a network request. Only the two
 * mixed strategies save responses.
 */
public enum Strategy{
    CACHE,//只读缓存
    NET,//只读网络
    CACHE_OR_NET,//先读有缓存不读网络, 缓存没有的时候再读网络
    CACHE_AND_NET//先读缓存 再读网络
}
