package com.miveren.qixin.service.network.model;

/**
 * One entry of the backlog server's "platform_list", bound from JSON.
 */
public class PlatformItem {
}
