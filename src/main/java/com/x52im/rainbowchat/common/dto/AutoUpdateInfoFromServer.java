package com.x52im.rainbowchat.common.dto;

import java.io.Serializable;

/**
 * The update_info part of the login reply. The client reads it but checks for new versions
 * through the app configuration instead, so it uses none of its fields.
 */
public class AutoUpdateInfoFromServer implements Serializable
{
}
