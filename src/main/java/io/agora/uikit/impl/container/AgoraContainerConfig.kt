/*
 * Bundles the chat tab configurations as one value, compared by list contents.
 */
package io.agora.uikit.impl.container

import io.agora.uikit.impl.chat.tabs.ChatTabConfig

data class AgoraContainerConfig(
    val chatTabConfigs: List<ChatTabConfig>
)
