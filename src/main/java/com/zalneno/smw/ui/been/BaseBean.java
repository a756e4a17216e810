package com.zalneno.smw.ui.been;

import java.io.Serializable;

/**
 * Bean基类，实现了Serializable，便于传输
 */
public class BaseBean implements Serializable{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
}
