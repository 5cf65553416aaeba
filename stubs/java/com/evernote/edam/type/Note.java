// Stand-in for the Evernote API's Note (stubs/): a note's title and ENML content.
package com.evernote.edam.type;

public class Note {
    private String title;
    private String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
