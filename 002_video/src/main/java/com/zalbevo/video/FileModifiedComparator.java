/*
 * Orders File objects oldest first by last-modified time; because the Comparator is raw, any
 * argument that is not a File throws ClassCastException.
 */
package com.zalbevo.video;

import java.io.File;
import java.util.Comparator;

/**
 * 按最后修改时间比较两个文件
 */
final class FileModifiedComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {

        File file1 = (File)o1;

        File file2 = (File)o2;

        if (file1.lastModified() < file2.lastModified()) {

            return -1;
        }

        if (file1.lastModified() == file2.lastModified()) {
            return 0;
        }

        return 1;
    }

}
