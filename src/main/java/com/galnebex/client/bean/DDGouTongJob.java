/*
 * Declares an empty bean with no fields or methods of its own; only the default constructor
 * exists.
 */
package com.galnebex.client.bean;

public class DDGouTongJob {
}
