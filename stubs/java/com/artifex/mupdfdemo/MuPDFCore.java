/*
 * Stand-in for MuPDF's native MuPDFCore: the document is opened with PDFBox, which gives the page
 * count, the outline and the page text for search. Pages are not rendered.
 */
package com.artifex.mupdfdemo;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MuPDFCore {
    private final PDDocument document;

    /**
     * Throws when the file can't be read as a PDF.
     */
    public MuPDFCore(String path) throws Exception {
        document = PDDocument.load(new File(path));
    }

    public synchronized int countPages() {
        return document.getNumberOfPages();
    }

    public synchronized boolean hasOutline() {
        PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
        return outline != null && outline.getFirstChild() != null;
    }

    /**
     * The outline in document order; level is the depth from 0, page the zero-based index of the
     * target page (-1 for an entry without one).
     */
    public synchronized OutlineItem[] getOutline() {
        List<OutlineItem> items = new ArrayList<OutlineItem>();
        addOutlineItems(document.getDocumentCatalog().getDocumentOutline(), 0, items);
        return items.toArray(new OutlineItem[items.size()]);
    }

    private void addOutlineItems(PDOutlineNode node, int level, List<OutlineItem> items) {
        for (PDOutlineItem item : node.children()) {
            int page = -1;
            try {
                PDPage target = item.findDestinationPage(document);
                if (target != null) {
                    page = document.getPages().indexOf(target);
                }
            } catch (IOException e) {
                // an unreadable target leaves the entry without a page
            }
            items.add(new OutlineItem(level, item.getTitle(), page));
            addOutlineItems(item, level + 1, items);
        }
    }

    /**
     * Closes the document and releases its file.
     */
    public synchronized void onDestroy() {
        try {
            document.close();
        } catch (IOException e) {
            // the document is given up either way
        }
    }

    /**
     * Whether the text of the zero-based page holds the keyword, ignoring case.
     */
    synchronized boolean pageContains(int page, String keyword) throws IOException {
        PDFTextStripper stripper = new PDFTextStripper();
        stripper.setStartPage(page + 1);
        stripper.setEndPage(page + 1);
        String text = stripper.getText(document);
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }
}
