package com.example.Utils;

import android.text.TextUtils;

public class FileUtil {
	private FileUtil() {
		
	}
	
	/**
	 * 获取图片路径（判断是否有file://）
	 */
	public static String getFormatFilePath(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		} else {
			if (!path.startsWith("file://")) {
				path = "file://" + path;
			}
		}
		return path;
		
	}
	
	
	
}
