/*
 * Empty acknowledgement reply that adds no fields of its own to IDPackage.
 */
package com.telvizo.im.client.protocol.system;

import com.telvizo.im.client.protocol.IDPackage;

public class SystemUnreadAckResponse extends IDPackage {
}
