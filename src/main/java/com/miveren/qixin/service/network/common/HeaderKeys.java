/*
 * Key names that FormRequest.Builder.build() uses for its named values; despite the class name,
 * they become form body fields, not HTTP headers.
 */
package com.miveren.qixin.service.network.common;

public class HeaderKeys {
    public static String rxToken = "rx_token";
    public static String platformCode = "platform_code";
    public static String platformToken = "platform_token";
    public static String userId = "user_id";
    public static String moduleCode = "module_code";
    public static String categoryCode = "category_code";
    public static String pageNo = "page_no";
    public static String pageSize = "page_size";
    public static String pageAll = "page_all";
    public static String queryType = "query_type";
}
