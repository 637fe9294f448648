/*
 * Stand-in for the platform's post (role) bean (com.renrirex.iplat4j.es.domain.ESPost).
 * The platform itself is not available. The post label is the role id.
 */
package com.renrirex.iplat4j.es.domain;

public class ESPost {
	private String postLabel;
	private String postName;

	public ESPost() {
	}

	public ESPost(String postLabel, String postName) {
		this.postLabel = postLabel;
		this.postName = postName;
	}

	public String getPostLabel() {
		return postLabel;
	}

	public void setPostLabel(String postLabel) {
		this.postLabel = postLabel;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}
}
