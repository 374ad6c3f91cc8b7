/*
 * Plain data object for one bookmark record: an id, a name, a page number and a pdf file id, all
 * boxed types, so each can be null until it is set.
 */
package com.dp.pdfreader.database;

public class Bookmark {
    private Long id;

    private String bookmarkedName;
    private Integer bookmarkedPage;
    private Long pdfFileId;

    /**
     * Leaves every field null, to be filled later through the setters.
     */
    public Bookmark(){}

    /**
     * Sets only the id; the name, page and file id stay null.
     */
    public Bookmark(Long id){
        this.id = id;
    }

    public Bookmark(Long id, String bookmarkedName, Integer bookmarkedPage, Long pdfFileId){
        this.id = id;
        this.bookmarkedName = bookmarkedName;
        this.bookmarkedPage = bookmarkedPage;
        this.pdfFileId = pdfFileId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookmarkedName() {
        return bookmarkedName;
    }

    public void setBookmarkedName(String bookmarkedName) {
        this.bookmarkedName = bookmarkedName;
    }

    public Integer getBookmarkedPage() {
        return bookmarkedPage;
    }

    public void setBookmarkedPage(Integer bookmarkedPage) {
        this.bookmarkedPage = bookmarkedPage;
    }

    public Long getPdfFileId() {
        return pdfFileId;
    }

    public void setPdfFileId(Long pdfFileId) {
        this.pdfFileId = pdfFileId;
    }
}
