/*
 * Orders File objects by lastModified, oldest first, so FileUtils trimming can delete from the
 * front.
 */
package com.zalbevo.video;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator {

	public int compare(Object object1, Object object2) {
		File file1 = (File) object1;
		File file2 = (File) object2;
		if (file1.lastModified() < file2.lastModified()) {
			return -1;
		} else if (file1.lastModified() == file2.lastModified()) {
			return 0;
		} else {
			return 1;
		}
	}

}
