/*
 * Keys under which a protocol response holds its status, message and data.
 */
package com.base.app.constant;

/**
 * Base 协议
 */
public interface BaseProtocolConstants {
		public final static String STATUS = "code";

		public final static String INFO = "msg";

		public final static String DATA = "data";
}
