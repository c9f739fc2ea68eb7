/*
 * Declares no constants or methods, so implementing it adds nothing.
 */
package com.galnebex.client.constant;

public interface IDDProtocalConstants {
}
