/*
 * Listener for affiliation changes, node deletion with a redirect URI, and node configuration.
 */
package com.miveren.qixin.pubsub.listener;

public interface PubSubOperationListener {

    void onAffiliationChanged(String node, String affiliation);

    void onNodeDeleted(String node, String redirectUri);

    void onConfigured(String nodeId, String definitionPath);
}
