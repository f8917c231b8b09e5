/*
 * Holds the addresses for the category, list and detail requests, and the key that each request
 * sends in its apikey header.
 */
package com.privino.health.knowledge;

public class ConfigUrl {
    //接口地址
    public static final String CLASSIFY = "http://apis.baidu.com/tngou/lore/classify";
    public static final String LIST = "http://apis.baidu.com/tngou/lore/list";
    public static final String SHOW = "http://apis.baidu.com/tngou/lore/show";
    public static final String IMAGE = "http://tnfs.tngou.net/image";

    public static final String API_KEY = "YOUR_API_KEY";
}
