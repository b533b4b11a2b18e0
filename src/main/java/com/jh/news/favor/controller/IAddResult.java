/*
 * Result callback with an untyped payload for success and failure; NewsApplication holds one.
 */
package com.jh.news.favor.controller;

public interface IAddResult {
	void success(Object object);

	void fail(Object object);
}
