// Stand-in for the maker's ad service, which is not published (no ad service here).
package com.jh.advertisement.bean;

import java.io.Serializable;

public class AdsSubmitRequestDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
