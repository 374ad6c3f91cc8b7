/*
 * Holds one PDF_FILE row as a plain mutable object that PdfFileDao fills and reads through these
 * getters and setters; every field is a boxed type, so a NULL column comes back as null.
 */
package com.dp.pdfreader.database;

/**
 * One opened PDF file row; lastVisitedPage starts at 0 so a new file opens on its first page.
 */
public class PdfFile {
    /**
     * Null until the row is inserted; PdfFileDao then sets the generated key.
     */
    private Long id;

    private String fileName;
    private String filePath;
    private Long lastVisitedTime;
    /**
     * The no-argument constructor keeps this at 0, but the full constructor overwrites it, so a
     * row read with a NULL page yields null here, not 0.
     */
    private Integer lastVisitedPage = 0;

    public PdfFile(){}

    public PdfFile(Long id, String fileName, String filePath, Long lastVisitedTime, Integer lastVisitedPage){
        this.id = id;
        this.fileName = fileName;
        this.filePath = filePath;
        this.lastVisitedTime = lastVisitedTime;
        this.lastVisitedPage = lastVisitedPage;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Long getLastVisitedTime() {
        return lastVisitedTime;
    }

    public void setLastVisitedTime(Long lastVisitedTime) {
        this.lastVisitedTime = lastVisitedTime;
    }

    public Integer getLastVisitedPage() {
        return lastVisitedPage;
    }

    public void setLastVisitedPage(Integer lastVisitedPage) {
        this.lastVisitedPage = lastVisitedPage;
    }

    @Override
    public String toString() {
        return "PdfFile{id=" + id + ", fileName=" + fileName + ", filePath=" + filePath + ", lastVisitedTime="
                + lastVisitedTime + ", lastVisitedPage=" + lastVisitedPage + "}";
    }
}
