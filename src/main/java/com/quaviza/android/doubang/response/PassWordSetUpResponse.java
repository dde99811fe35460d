/*
 * Adds no members, so it carries only what BaseResponse defines.
 */
package com.quaviza.android.doubang.response;

public class PassWordSetUpResponse extends BaseResponse {
	
}
