package com.miveren.qixin.service.network.model;

/**
 * One entry of the backlog server's "flow_list", bound from JSON.
 */
public class FlowItem {
}
