// Stand-in for the Agora UIKit's ChatTabConfig (io.agora.uikit.impl.chat.tabs). The only user is
// io.agora.uikit.impl.container.AgoraContainerConfig, which holds a list of them and reads no
// member.
package io.agora.uikit.impl.chat.tabs;

public class ChatTabConfig {
}
