package unnamed;

import java.io.File;

/**
 * 判断是否接受文件的接口
 */
public interface FileAcceptor {
	/**
	 * 是否接受此文件
	 *
	 * @param file 要判断的文件
	 * @return 是否接受此文件
	 */
	boolean accept(File file);
}
