package com.fenralia.app.model.news;

/**
 * An article's view count from its detail answer: reads, the virtual increment the server adds to
 * it, and what the asker passed with its request (otherData, compared by identity).
 */
public class ReadDataReciver {
    public boolean state;
    public long reads;
    public int virtualIncrement;
    public Object otherData;
}
