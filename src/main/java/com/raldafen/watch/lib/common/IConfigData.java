/*
 * Empty interface with no members, so implementing it adds no methods.
 */
package com.raldafen.watch.lib.common;

public interface IConfigData {
}
