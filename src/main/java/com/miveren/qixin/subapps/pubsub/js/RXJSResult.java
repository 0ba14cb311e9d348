/*
 * Result kinds a plugin can report; toString gives the short label that RXJSPlugin appends to
 * errMsg, such as ok for RXJSSuccess.
 */
package com.miveren.qixin.subapps.pubsub.js;

enum RXJSResult {
	RXJSSuccess("ok"), RXJSComplete("complete"), RXJSFail("fail"), RXJSCancel("cancel"), RXJSPercent("percent"), RXJSMenuClick("menuClick"), RXJSListener("setListener");

	private String desc = null;
	RXJSResult(String desc){
		this.desc = desc;
	}
	@Override
	public String toString() {
		return desc;
	}
}
