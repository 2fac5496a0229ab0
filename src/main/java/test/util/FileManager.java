/*
 * Builds the save path under CommonUtil's root, ending in a slash only when an SD card is present.
 */
package test.util;

/**
 * 文件管理类</br>
 */
public class FileManager {

	/**
	 * 取得文件保存路径
	 */
	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "com.demouser/files/";
		} else {
			return CommonUtil.getRootFilePath() + "com.demouser/files";
		}
	}
}
