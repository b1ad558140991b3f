/*
 * Serializable holder for a file's name, size and modification time, all kept as already formatted
 * strings in package-private fields with plain getters and setters.
 */
package org.sydetix.dao.dialogs.selection;

import java.io.Serializable;

public class FileInfo implements Serializable {
    String fileModifyTime;
    String fileSize;
    String fileName;


    public String getFileModifyTime() {
        return fileModifyTime;
    }

    public void setFileModifyTime(String fileModifyTime) {
        this.fileModifyTime = fileModifyTime;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
