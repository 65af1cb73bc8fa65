package com.fenralia.app.newsmodule.model;

import java.util.List;

/** A page of an article's comments: the answer's state and the comments (empty past the last page). */
public class CommentListDataReciver {
    public boolean state;
    public List<NewsCommentItem> commentList;
}
