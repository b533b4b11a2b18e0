/*
 * Callback for a newly arrived disclosure, given its head string; NewsApplication stores one.
 */
package com.jh.news.disclose.model;

public interface IDisclosedArrive {
	void hasNewDisclosed(String head);
}
