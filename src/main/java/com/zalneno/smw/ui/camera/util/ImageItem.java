package com.zalneno.smw.ui.camera.util;

import java.io.Serializable;

/**
 * 相册目录(ImageBucket)中的一张图片。The code in src/main/java reads no member of it yet.
 */
public class ImageItem implements Serializable {

	/**
	 * A fixed id keeps serialized items readable across compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
}
